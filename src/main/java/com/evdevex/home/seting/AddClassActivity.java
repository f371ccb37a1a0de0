/*
 * Collects a class name and posts it to the server with the user's id and token. When the server
 * answers, its message is shown as a toast and the screen closes.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;

import java.util.HashMap;

public class AddClassActivity extends BaseActivity {
	private EditText inputname;
	private EditText inputnumb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_class);
		initTitleIcon("添加班级", R.drawable.leftback, 0, 0);
		init();
	}
	private void init() {
		inputname = (EditText)findViewById(R.id.edit_name);
		inputnumb = (EditText)findViewById(R.id.edit_numb);
		// The count field stays hidden, yet addClass still reads it, so its current text is put
		// into the request as peopleNum.
		inputnumb.setVisibility(View.GONE);
		findViewById(R.id.tv_add_class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addClass();
			}
		});
	}
	/**
	 * Both values are read at tap time, and the name is sent as typed with no blank check.
	 */
	private void addClass() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("name", inputname.getText().toString());
		map.put("peopleNum", inputnumb.getText().toString());
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/schoolClass/add", "添加班级", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data,String name, String info, int status) {
				_Toast.show(info); 
				finish();
			}
		});
		sender.send();
		sender.setContext(this);
	}
}
