/*
 * Lists students who are awaiting review, showing avatar, name with parent name, birthday, class
 * and mobile, plus two action buttons per row. Both buttons call yanzheng with the student and a
 * type code, "1" for the approve button and "2" for the reject button. yanzheng posts uid, token,
 * student id and type to the student check endpoint through HttpSender. The only reaction to a
 * reply is a toast of the server's info text on success; the list itself is not changed here.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.Studententity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.OnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class StudentMantestAdt extends Adapter<Studententity> {

	public StudentMantestAdt(BaseActivity activity, List<Studententity> list) {
		super(activity, list, R.layout.adapter_studentman_test);
	}

	@Override
	public void getview(ViewHolder vh, int position, final Studententity T) {
		RoundImageView head = vh.getView(R.id.round_student_image);
		TextView tvname = vh.getView(R.id.tv_student_name);
		TextView tvdate = vh.getView(R.id.tv_student_date);
		TextView classname = vh.getView(R.id.tv_student_classname);
		TextView tvphone = vh.getView(R.id.tv_student_phone);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		tvname.setText(T.getName() + "(" + T.getParentName() + ")");
		tvdate.setText(T.getBirthday());
		classname.setText(T.getGradeName());
		tvphone.setText(T.getMobile());

		TextView tvyz = vh.getView(R.id.tv_action_yz);
		TextView tvjj = vh.getView(R.id.tv_action_jj);
		tvyz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证
				yanzheng(T, "1");
			}
		});
		tvjj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拒绝
				yanzheng(T, "2");
			}
		});

	}

	/**
	 * uid and token are read from the hosting activity at the moment of the tap, so they reflect
	 * the current login.
	 */
	private void yanzheng(Studententity T, String type) {
		// 验证操作
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		map.put("type", type);
		// Only doSuccess reacts; the server-error, local-error and failure callbacks are empty, so
		// those outcomes show nothing to the user.
		HttpSender sender = new HttpSender("https://api.example/app/student/check", "审核操作", map, new OnHttpResListener() {

			@Override
			public void serveError(String info, String name) {

			}

			@Override
			public void localError(String info, String name) {

			}

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				_Toast.show(info);
				
			}

			@Override
			public void doFailure(String data, String name, String info, int status) {

			}
		});
		sender.send();
		sender.setContext(mactivity);
	}
}
