/*
 * Shows the classes tied to a notice id and sends a reminder for the classes the user checks. The
 * class list is fetched from the server when the dialog is created. onCreate must bind the views
 * and create the empty adapter in init before getService runs, since the response callback fills
 * that adapter. onClick dispatches the select-all, remind and cancel views; only a successful
 * reminder request closes the dialog.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.NoReadClassAdapter;
import com.evdevex.entity.ClassListObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.HashMap;

import org.json.JSONArray;

public class NoReadClassDialog extends Dialog implements
		android.view.View.OnClickListener {
	TextView tv_prompt, tv_cancle, tv_all_check;
	ListView lv;
	/**
	 * Notice id sent with both the list request and the reminder request.
	 */
	String id;
	NoReadClassAdapter adapter;
	private BaseActivity conActivity;

	public NoReadClassDialog(BaseActivity context, String id) {
		super(context, R.style.ActionSheetDialogStyle);
		this.conActivity = context;
		this.id = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_no_read_class);
		init();
		getService();
	}

	private void init() {
		tv_all_check = (TextView) findViewById(R.id.tv_class_all);
		tv_prompt = (TextView) findViewById(R.id.tv_class_prompr);
		tv_cancle = (TextView) findViewById(R.id.tv_class_cancle);
		lv = (ListView) findViewById(R.id.lv_class);
		// Starts with no rows; the success callback in getService supplies them.
		adapter = new NoReadClassAdapter(conActivity, null);
		lv.setAdapter(adapter);
		// Dialog is 80 pixels narrower than the screen.
		getWindow().getAttributes().width = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() - 80;
		tv_all_check.setOnClickListener(this);
		findViewById(R.id.tv_class_prompr).setOnClickListener(this);
		findViewById(R.id.tv_class_cancle).setOnClickListener(this);
	}

	private void getService() {
		HashMap<String, String> map = new HashMap<String, String>();
		// uid and token come from the stored login, and both requests send the same three fields.
		map.put("uid", DataSharedPreference.Login.getUserId());
		map.put("token", DataSharedPreference.Login.getToken());
		map.put("id", id);
		HttpSender sender = new HttpSender("https://www.app.example/app/notice/getReadClass", "获取未读班级列表", map,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String t, String method,
							String message, int code) {
						HttpBaseList<ClassListObj> list = gsonUtil.getInstance()
								.json2List(
									t,
									new TypeToken<HttpBaseList<ClassListObj>>() {
								}.getType());
						// An empty or unparsed response leaves the adapter untouched, so the list
						// stays blank.
						if (list != null && list.getList() != null
								&& list.getList().size() > 0) {
							// setAll receives the row count before setMlist hands over the rows.
							adapter.setAll(list.getList().size());
							adapter.setMlist(list.getList());
						}
					}
				});
		sender.setContext(getContext());
		sender.send();
	}

	/**
	 * 消息提醒
	 */
	private void infoPrompt() {
		// With nothing checked, a toast is shown and no request is sent.
		if (adapter.getCheckClass().size() == 0) {
			_Toast.show("请选择要提醒的班级");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", DataSharedPreference.Login.getUserId());
			map.put("token", DataSharedPreference.Login.getToken());
			map.put("id", id);
			// The checked class ids are serialized as a single JSON array text in the classIds
			// field.
			map.put("classIds",
					new JSONArray(adapter.getCheckClass()).toString());
			HttpSender sender = new HttpSender("https://www.app.example/app/notice/readAlert", "消息提醒",
					map, new MyOnHttpResListener() {

						@Override
						public void doSuccess(String t, String method,
								String message, int code) {
							_Toast.show(message);
							// The dialog closes only on success, after showing the server's
							// message.
							dismiss();

						}

					});
			sender.setContext(getContext());
			// The reminder goes out with sendPost, while the list fetch uses send.
			sender.sendPost();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_class_all:
			adapter.setAllTrue();
			break;
		case R.id.tv_class_prompr:
			infoPrompt();
			break;
		case R.id.tv_class_cancle:
			dismiss();
			break;
		}
	}
}
