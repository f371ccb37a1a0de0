/*
 * Binds each invited-teacher entity into an adapter_teacher_pass row, loading its icon into a
 * round image and showing its name and grade list. The detail label on each row opens
 * TeacherDetailsAct for that row's teacher.
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.InviteTeacherentity;
import com.evdevex.home.seting.TeacherDetailsAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class TeachterPassAdter extends Adapter<InviteTeacherentity> {

    public TeachterPassAdter(BaseActivity activity, List<InviteTeacherentity> data) {
        super(activity, data, R.layout.adapter_teacher_pass);
    }

    @Override
    public void getview(ViewHolder viewHolder, int position, final InviteTeacherentity T) {
        RoundImageView head = viewHolder.getView(R.id.roud_adapter_teacpass);
        TextView tvclass = viewHolder.getView(R.id.tv_adapter_teacher);
        TextView tvgrade = viewHolder.getView(R.id.tv_adapter_grade);
        ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
        tvclass.setText(T.getName());
        tvgrade.setText(T.getGradeList());
        TextView tvdetail=viewHolder.getView(R.id.tv_adapterpass_detail);
        // Each bind sets a new listener, so a tap opens the teacher from this row's latest bind.
        tvdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bundle", T.getId());
                intent.putExtra("type","teacher");
                intent.setClass(mactivity, TeacherDetailsAct.class);
                // Request code 2 lets the hosting activity's onActivityResult tell this return
                // apart from other activities it starts.
                mactivity.startActivityForResult(intent,2);

            }
        });

    }

}
