/*
 * Lists teachers or staff members with avatar, name and grade list, and a detail link on each row.
 * Tapping the link starts TeacherDetailsAct for a result, passing the teacher's id under "bundle"
 * and the fixed value "teacher" under "type".
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.IdandNameentity;
import com.evdevex.home.seting.TeacherDetailsAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

/**
 * 老师员工的列表
 */
public class TeacherPassAdt extends Adapter<IdandNameentity> {

	public TeacherPassAdt(BaseActivity activity, List<IdandNameentity> list) {
		super(activity, list, R.layout.adapter_teacher_pass);
	}

	@Override
	public void getview(ViewHolder vh, int position, final IdandNameentity T) {
		RoundImageView head = vh.getView(R.id.roud_adapter_teacpass);
		TextView tvclass = vh.getView(R.id.tv_adapter_teacher);
		TextView tvgrade = vh.getView(R.id.tv_adapter_grade);

		tvclass.setText(T.getName());
		tvgrade.setText(T.getGradeList());
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		TextView tv_detail = vh.getView(R.id.tv_adapterpass_detail);
		tv_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("bundle", T.getId());
				intent.putExtra("type", "teacher");
				intent.setClass(mactivity, TeacherDetailsAct.class);
				// Request code 2 is the value the hosting activity must match when it handles the
				// result.
				mactivity.startActivityForResult(intent, 2);
			}
		});
	}

}
