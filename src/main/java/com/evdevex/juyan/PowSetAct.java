/*
 * Lets the signed-in user change their password. The click handler checks the three fields, then
 * picks the parent, teacher or manager request according to the user's group id. Every request
 * posts uid, token, the old password and the new password. On success it shows the server's
 * message and closes the screen. Nothing is trimmed, so spaces typed into a field are sent as part
 * of the password.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until._Toast;

import java.util.HashMap;

public class PowSetAct extends BaseActivity {
	private EditText editpwd, editnewpwd, edittwopwd;
	private TextView tvname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pow_set);
		initTitleIcon("密码管理", R.drawable.leftback, 0, 0);
		init();
	}

	private void init() {
		tvname = (TextView) findViewById(R.id.tv_my_name);
		tvname.setText("账户名:" + getUserInfo().getUsername());
		editpwd = (EditText) findViewById(R.id.edit_my_pwd);
		editnewpwd = (EditText) findViewById(R.id.edit_my_newpwd);
		edittwopwd = (EditText) findViewById(R.id.edit_my_twopwd);
		findViewById(R.id.tv_my_affirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fields are read here only to validate them. Each request method reads them
				// again when it builds its map.
				String oldPwd = editpwd.getText().toString();
				String pwd1 = editnewpwd.getText().toString();
				String pwd2 = edittwopwd.getText().toString();
				
				// All three fields must be non-blank. After that the two new entries must match
				// exactly. The old password is never compared locally.
				if(StringUtil.isBlank(oldPwd) || StringUtil.isBlank(pwd1) || StringUtil.isBlank(pwd2)){
					toast("请输入原密码和新密码");
					return;
				}
				if(!pwd1.equals(pwd2)){
					toast("两次新密码不一致");
					return;
				}
				
				// Group "1" is a parent and group "2" is a teacher. Any other group id, including
				// one not listed here, takes the manager path.
				if(getUserInfo().getGroupid().equals("1")){
					ChangeParentpwd();
				}else if(getUserInfo().getGroupid().equals("2")){
					Changepwd();
				}else {
					ChangeMangerpwd();
				}
				
			}
		});
	}
	// 教师修改密码
	private void Changepwd() {
		// The request body holds uid, token, oldPassword and newPassword. Only newPassword comes
		// from editnewpwd, because edittwopwd was used only for the match check.
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("oldPassword", editpwd.getText().toString());
		map.put("newPassword", editnewpwd.getText().toString());
		
		HttpSender sender = new HttpSender("https://www.school-notes.example/app/teacher/changePassword", "教师更换密码", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// The server's info text is shown before finish, so the user sees the result even
				// after the screen closes.
				_Toast.show(info);
				finish();
			}		
		});
		sender.send();
		sender.setContext(this);
	}
	
	
	// 家长修改密码
	private void ChangeParentpwd() {
		// Posts to the same teacher changePassword address as Changepwd. Only the request label
		// differs.
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("oldPassword", editpwd.getText().toString());
		map.put("newPassword", editnewpwd.getText().toString());
		
		HttpSender sender = new HttpSender("https://www.school-notes.example/app/teacher/changePassword", "家长更换密码", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				_Toast.show(info);
				finish();
			}		
		});
		sender.send();
		sender.setContext(this);
	}


	// 管理者修改密码
	private void ChangeMangerpwd() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("oldPassword", editpwd.getText().toString());
		map.put("newPassword", editnewpwd.getText().toString());
		// Managers use a separate changePassword address under the manager path.
		HttpSender sender = new HttpSender("https://www.school-notes.example/app/manager/changePassword", "管理者更换密码", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				_Toast.show(info);
				finish();
			}		
		});
		sender.send();
		sender.setContext(this);
	}

	
}
