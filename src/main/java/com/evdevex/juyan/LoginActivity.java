/*
 * Login screen that validates credentials, posts them with the device id, stores the returned user
 * info and opens HomeAct. onCreate starts a background fetch of the nationwide area list, and init
 * loads remembered usernames from DataShared. onResume refills the name, the password when saving
 * is on, and both checkboxes. A login click records the typed name in history before login() runs.
 * Each checkbox change is saved immediately through DataSharedPreference.LoginSet.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evdevex.dialog.ToastDialog;
import com.evdevex.entity.UserInfoObj;
import com.evdevex.home.HomeAct;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.DataShared;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	EditText et_name,et_pwd;
	CheckBox cb_save_pwd,cb_auto_login;
	/**
	 * Names written back as search history. The set starts empty on each creation, so each write
	 * passes only names added in this instance.
	 */
	Set<String> set = new HashSet<String>();
	private RelativeLayout relayname;
	private TelephonyManager tm;// 获取deviceId
	boolean isSavePwd;

	/**
	 * Points to the most recently created instance and is set in onCreate.
	 */
	public static LoginActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		getAreaList();
		init();
		// tm is assigned after init(), but it is only read in login(), which runs from a click
		// after onCreate returns.
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);// 获取deviceId

	}



	@Override
	protected void onResume() {
		super.onResume();
		String name = DataSharedPreference.Login.getUserName();
		if(!StringUtil.isBlank(name)){
			et_name.setText(name);
			String pwd = DataSharedPreference.Login.getPass();
			boolean isSave = DataSharedPreference.LoginSet.isSavePwd();
			// The password is restored only when one is stored and the save setting is on. The
			// save checkbox is synced only when a username exists.
			if(!StringUtil.isBlank(pwd)&&isSave){
				et_pwd.setText(pwd);
			}
			cb_save_pwd.setChecked(isSave);
		}
		cb_auto_login.setChecked(DataSharedPreference.LoginSet.isAutoLogin());
	}

	private DataShared da;
	private List<String> list=new ArrayList<String>();
	private void init(){
		//获取数据
		da=new DataShared(this);
		// Remembered names are copied only when history exists. This list feeds the username
		// dropdown.
		if(da.getSearchHistory()!=null){
			list.addAll(da.getSearchHistory());
		}


		et_name = (EditText)findViewById(R.id.edit_login_name);
		et_pwd = (EditText)findViewById(R.id.edit_login_pwd);
		cb_save_pwd = (CheckBox)findViewById(R.id.cb_pwd);
		cb_auto_login = (CheckBox)findViewById(R.id.cb_zdlogin);
		cb_save_pwd.setOnCheckedChangeListener(this);
		cb_auto_login.setOnCheckedChangeListener(this);
		relayname = (RelativeLayout) findViewById(R.id.relayout_name);
		relayname.setOnClickListener(this);
		findViewById(R.id.tv_register_go).setOnClickListener(this);//注册
		findViewById(R.id.text_forget_pwd).setOnClickListener(this);//忘记密码
		findViewById(R.id.relayout_login).setOnClickListener(this);//登录
		findViewById(R.id.tv_register_scroll).setOnClickListener(this);//随便看看
		findViewById(R.id.image_names).setOnClickListener(this);
	}

	private void login(){
		String name = et_name.getText().toString();
		String pwd = et_pwd.getText().toString();
		// A blank field is reported before the length check. For example, a name with password
		// "abc" gets the 6-character message.
		if(StringUtil.isBlank(name)||StringUtil.isBlank(pwd)){
			toast("账号和密码不能为空");
			return;
		}else if(pwd.length()<6){
			toast("密码不能小于6位");
			return;
		}
		baseMap.clear();
		baseMap.put("username", name);
		baseMap.put("password", pwd);
		baseMap.put("mobileId", tm.getDeviceId());
		HttpSender send = new HttpSender("https://www.app-host.example/app/userInfo/login","登录",baseMap,new MyOnHttpResListener() {
			@Override
			public void doSuccess(String json, String method, String message, int status_code) {
				toast("登录成功!");
				UserInfoObj obj = gsonUtil.getInstance().json2Bean(json, UserInfoObj.class);
				// The password is read from the field at response time and stored together with
				// the user info.
				obj.setPwd(et_pwd.getText().toString());

				DataSharedPreference.Login.saveUserInfo(obj);
				// For groupid "1", the base class's daShared username is cleared, but only if
				// daShared exists.
				if(obj.getGroupid().equals("1") && daShared != null){
					daShared.setUserName("");
				}
				// Binds push delivery to the user id. The callback ignores the result.
				JPushInterface.setAlias(LoginActivity.this, obj.getId(), new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
					}
				});

				toActivity(HomeAct.class);
				finish();
			}

			@Override
			public void doFailure(String json, String method, String message, int status_code) {
				// Failures appear in a login dialog instead of a toast.
				ToastDialog.loginShow(LoginActivity.this, message);
			}
		});
		send.setContext(this);
		send.send();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_names:
			// The dropdown is as wide as the name field, and picking an entry copies it into that
			// field.
			final Popuntilsehelp popuntilsehelp=new Popuntilsehelp(this, et_name.getWidth());
			popuntilsehelp.changeData(list);
			popuntilsehelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
				@Override
				public void onPopupWindowItemClick(int position) {
					et_name.setText(list.get(position));
				}
			});
			popuntilsehelp.showAsDropDown(et_name);
			break;
		case R.id.text_forget_pwd://忘记密码
			toActivity(this, ForgetPwdAct.class);
			break;
		case R.id.relayout_login://登录
			String searchName=et_name.getText().toString();
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					// The name is added whenever some stored entry does not contain it. For
					// example, with history ["alice"], typing "bob" records it but typing "ali"
					// does not.
					if(!list.get(i).contains(searchName)){//历史搜索没有查到
						set.add(searchName);
						da.setSearchHistory(set);
					}
				}
			}else{
				set.add(searchName);
				da.setSearchHistory(set);
			}
			login();
			break;
		case R.id.tv_register_go://注册
			toActivity(this, RegisterActivity.class);
			break;
		case R.id.tv_register_scroll://随便看看
			toActivity(this, StrollAct.class);
			break;
		default:
			break;
		}
	}
	//获取全国区域列表
	private void getAreaList(){
		// Unlike CityChangeAc.getService, this sends no parameters and stores any non-blank
		// response without parsing it first.
		HttpSender sender = new HttpSender("https://www.app-host.example/app/publicModule/getAllArea","获取区域列表",new MyOnHttpResListener(){
			@Override
			public void doSuccess(String json, String method, String message, int status_code) {
				if(!StringUtil.isBlank(json)){
					DataSharedPreference.AreaInfo.saveAreaInfo(json);
				}
			}
		});
		sender.send();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any other checkbox that reaches this listener is treated as the save-password box.
		if(buttonView == cb_auto_login){//自动登录
			DataSharedPreference.LoginSet.saveAutoLoginSet(isChecked);
		}else {
			isSavePwd = isChecked;
			DataSharedPreference.LoginSet.savePwd(isChecked);
		}
	}
}
