/*
 * Lists teachers awaiting verification in the same row layout as StudentMantestAdt, filling name,
 * cname, grade list and mobile into the views with student ids. The approve button calls Pass with
 * type "1" and the reject button calls it with "2". Pass posts uid, token, the teacher id and the
 * type to the manager check endpoint and shows the server's info as a toast on success. Neither
 * action updates the list.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.InviteTeacherentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class TeacherYzadter extends Adapter<InviteTeacherentity> {

	public TeacherYzadter(BaseActivity activity, List<InviteTeacherentity> list) {
		// Reusing adapter_studentman_test means the view ids below are the student ones; for
		// example cname is shown in the tv_student_date field.
		super(activity, list, R.layout.adapter_studentman_test);
	}

	@Override
	public void getview(ViewHolder vh, int position, final InviteTeacherentity T) {
		RoundImageView head = vh.getView(R.id.round_student_image);
		TextView tvname = vh.getView(R.id.tv_student_name);
		TextView tvdate = vh.getView(R.id.tv_student_date);
		TextView classname = vh.getView(R.id.tv_student_classname);
		TextView tvphone = vh.getView(R.id.tv_student_phone);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		TextView tvyanzheng = vh.getView(R.id.tv_action_yz);
		TextView tvrefuse = vh.getView(R.id.tv_action_jj);
		tvname.setText(T.getName());
		tvdate.setText(T.getCname());
		classname.setText(T.getGradeList());
		tvphone.setText(T.getMobile());
		tvyanzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证
				Pass(T, "1");
			}
		});
		tvrefuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拒绝

				Pass(T, "2");
			}
		});
	}

	/**
	 * 拒绝，通过
	 * 
	 * @param t
	 */
	private void Pass(InviteTeacherentity t, String type) {
		// uid and token come from the hosting activity at tap time, so a changed login is used on
		// the next tap.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", t.getId());
		map.put("type", type);
		HttpSender sender = new HttpSender("https://api.example/app/manager/check", "教师验证方式", map, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				_Toast.show(info);
			}
		});
		sender.send();
		sender.setContext(mactivity);
	}
}
