/*
 * Shows review rows for MangerInforentity entries with avatar, name with cname, creation time,
 * school and mobile, plus two actions. Both actions post the entry's id with the user id and token
 * to the same manager/check endpoint. They differ only in type: "1" comes from the pass action and
 * "2" from the refuse action. On success the server's info text is shown as a toast; the row
 * itself is not changed or removed here.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.TextView;

import com.evdevex.entity.MangerInforentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

public class MangerPassadter extends Adapter<MangerInforentity>{

	public MangerPassadter(BaseActivity activity, List<MangerInforentity> list) {
		super(activity, list, R.layout.adapter_studentman_test);
	}

	@Override
	public void getview(ViewHolder vh, int position, final MangerInforentity T) {
		RoundImageView head = vh.getView(R.id.round_student_image);
		TextView tvname = vh.getView(R.id.tv_student_name);
		TextView tvdate = vh.getView(R.id.tv_student_date);
		TextView classname = vh.getView(R.id.tv_student_classname);
		TextView tvphone = vh.getView(R.id.tv_student_phone);

		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		tvname.setText(T.getName()+"("+T.getCname()+")");
		tvdate.setText(T.getCreatetime());
		classname.setText(T.getSchool());
		tvphone.setText(T.getMobile());
		TextView tvpass=vh.getView(R.id.tv_action_yz);
		TextView tvjj=vh.getView(R.id.tv_action_jj);
	
		// Each listener captures its own entity, so an action targets the row's item even after
		// views are recycled.
		tvpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pass(T);
			}
		});
		tvjj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuse(T);
			}
		});
	}
	private void pass(MangerInforentity T) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The uid and token are read from the activity on each tap.
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		map.put("type", "1");
		HttpSender sender = new HttpSender("https://api.example/app/manager/check", "相册", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// doSuccess ignores data and status and shows only the info text.
				_Toast.show(info);
			}
		});
		sender.send();
		sender.setContext(mactivity);
	}
	private void refuse(MangerInforentity T) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		map.put("type", "2");
		HttpSender sender = new HttpSender("https://api.example/app/manager/check", "相册", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// Same handling as pass: only the info text is shown, whatever the status.
				_Toast.show(info);
			}
		});
		sender.send();
		sender.setContext(mactivity);
	}
	
}
