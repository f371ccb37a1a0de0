/*
 * Lists teachers with avatar, name with school, and class name. Each row carries two actions: the
 * details link opens TeacherDetailsAct for a result, and the other link posts a lay-off request
 * for that teacher. The request sends the current user id, token and teacher id, and on success
 * only shows the returned info message as a toast.
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.MangerInforentity;
import com.evdevex.home.seting.TeacherDetailsAct;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class PassAdter extends Adapter<MangerInforentity> {

	public PassAdter(BaseActivity activity, List<MangerInforentity> list) {
		super(activity, list, R.layout.adapter_teacher_pass);
	}

	@Override
	public void getview(ViewHolder vh, int position, final MangerInforentity T) {
		RoundImageView head = vh.getView(R.id.roud_adapter_teacpass);
		TextView tvclass = vh.getView(R.id.tv_adapter_teacher);
		TextView tvgrade = vh.getView(R.id.tv_adapter_grade);
		TextView tvdetail = vh.getView(R.id.tv_adapterpass_detail);//详情
		TextView tvtuig = vh.getView(R.id.tv_manger_tg);//退岗
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		tvclass.setText(T.getName()+"("+T.getSchool()+")");
		tvgrade.setText(T.getCname());
		tvdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The teacher id travels under key "bundle" together with type "manger". Request
				// code 2 marks this launch when the result comes back to mactivity.
				intent.putExtra("bundle", T.getId());
				intent.putExtra("type", "manger");
				intent.setClass(mactivity, TeacherDetailsAct.class);
				mactivity.startActivityForResult(intent, 2);
			}
		});

		tvtuig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MissTeacher(T.getId());
			}
		});

		


	}

	/**
	 * The request is sent without asking for confirmation, and the adapter's list is not changed
	 * here, so the teacher's row stays until the list is reloaded.
	 */
	private void MissTeacher(final String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id",id);
		HttpSender sender = new HttpSender("https://school-api.example/app/teacher/layOff", "离园", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name,String info, int status) {
						_Toast.show(info);
					}
				});
		sender.send();
		sender.setContext(mactivity);

	}

}
