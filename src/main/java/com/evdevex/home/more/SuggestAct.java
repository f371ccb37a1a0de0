/*
 * Sends the text typed on the feedback screen to the server and closes the screen on success. A
 * click on the send view builds a fresh map with the user id, token and text and posts it. On
 * success the server's info message is shown as a toast before finish.
 */
package com.evdevex.home.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evdevex.http.HttpSender;
import com.evdevex.http.OnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;

import java.util.HashMap;

public class SuggestAct extends BaseActivity {

	private EditText mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initTitleIcon("意见反馈", R.drawable.leftback, 0, 0);
		mark = (EditText) findViewById(R.id.edit_mark);
		findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				suggest();
			}
		});
	}

	private void suggest() {
		// A local map is used here, not the inherited baseMap.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("content", mark.getText().toString());
		HttpSender sender = new HttpSender("https://www.newsapp.example/app/publicModule/leaveMessage", "反馈", map,
				 new OnHttpResListener() {
					@Override
					public void localError(String info, String name) {}
					
					@Override
					public void serveError(String info, String name) {
					}
					
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// The toast text is the info string returned by the server.
						_Toast.show(info);
						finish();
					}
					
					@Override
					public void doFailure(String data, String name, String info,
							int status) {
					}
				});
		sender.sendPost();
		sender.setContext(this);
	}
}
