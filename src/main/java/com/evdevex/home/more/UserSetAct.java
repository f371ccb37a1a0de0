/*
 * Shows and edits the signed-in user's account details for one of three roles, chosen by group id:
 * "1" is parent, "2" is teacher, and any other value is leader. onCreate calls init, which binds
 * the widgets and requests that role's profile. The success callback stores the parsed entity in a
 * field and fills the name, phone and email views. The code button requests a verification code
 * for the number shown in tvphone. The submit button runs the role's update method, which does
 * nothing until that entity field is set, and a successful update shows the server message and
 * closes the screen.
 */
package com.evdevex.home.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.entity.Leaderentity;
import com.evdevex.entity.Parententity;
import com.evdevex.entity.Teacherentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.BitmapUtil;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.io.File;
import java.util.HashMap;

public class UserSetAct extends BaseActivity implements View.OnClickListener{

	
	/**
	 * Container for the other-contact inputs; init hides it for every group except "1".
	 */
	private LinearLayout linearoth;

	//name
	private TextView tvname;
	//手机号tv
	private TextView tvphone;
	//获取验证码
	private TextView tvgetcode;
	/**
	 * Submit button; onClick picks updateParents, updateTeacher or updateleader by the same
	 * group-id test that init uses for fetching.
	 */
	private TextView tvcreate;
	//邮箱edit
	private EditText editemaile;
	//更改电话edit
	private EditText editchangetel;
	//验证码
	private EditText editcode;
	//登录密码
	private EditText editpwd;
	
	
	
	//其它关系
	private EditText editotrelation;
	//其它姓名
	private EditText editotname;
	//电话
	private EditText editotphone;
	/**
	 * Set only by the matching fetch callback and null until that response arrives, so a submit
	 * tap before then is silently ignored by the update method's null check.
	 */
	private Parententity parentity;
	private Teacherentity teacherentity;
	private Leaderentity leaderentity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, whose findViewById calls all look up views in this layout.
		setContentView(R.layout.activity_user_set);
		initTitleIcon("账户管理", R.drawable.leftback,0,0);
		init();
	}

	private void init(){
		
		linearoth = (LinearLayout) findViewById(R.id.linear_other);
		if(!getUserInfo().getGroupid().equals("1")){
			linearoth.setVisibility(View.GONE);
		}
		
		tvname = (TextView) findViewById(R.id.tv_user_name);
		tvphone = (TextView) findViewById(R.id.tv_user_phone);
		tvgetcode = (TextView) findViewById(R.id.tv_user_getcode);
		tvcreate = (TextView) findViewById(R.id.tv_user_create);
		editotphone = (EditText) findViewById(R.id.edit_user_phone);
		editemaile = (EditText) findViewById(R.id.edit_user_emaile);
		editchangetel = (EditText) findViewById(R.id.edit_user_chphone);
		editcode = (EditText) findViewById(R.id.edit_user_incode);
		editpwd = (EditText) findViewById(R.id.edit_user_inpwd);
		editotrelation = (EditText) findViewById(R.id.edit_user_otherrelation);
		editotname = (EditText) findViewById(R.id.edit_user_othername);
		editotphone = (EditText) findViewById(R.id.edit_user_othertel);
		
		tvgetcode.setOnClickListener(this);
		tvcreate.setOnClickListener(this);

		
		
		// Fetches exactly one profile, so only one of the three entity fields is ever filled, and
		// it matches the update method onClick will later choose.
		if(getUserInfo().getGroupid().equals("1")){
			getparent();
		}else if(getUserInfo().getGroupid().equals("2")){
			getteacher();
		}else{
			getleader();
		}
		
		editpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

            }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The prompt view is shown only while the password box is empty: typing "a" gives
				// length 1 and hides it, and deleting back to "" shows it again.
				int length = s.toString().length();
				findViewById(R.id.tv_user_name_prompt).setVisibility(
						(length > 0 ? View.GONE : View.VISIBLE));

			}
		});
	}
	/**获取家长信息*/
	private void getparent(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		HttpSender sender = new HttpSender("https://www.school-app.example/app/parents/getInfo", "获取家长信息", params, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String result, String method, String message,int code) {
				// The parsed entity is kept because updateParents resends its name, relation and
				// link fields unchanged.
				parentity = gsonUtil.getInstance().json2Bean(result, Parententity.class);				
				tvname.setText("姓名:"+parentity.getName());
				// Fills the view referenced by editotphone, the last view assigned to that field
				// in init, with the link phone behind a label.
				editotphone.setText("手机号"+parentity.getLinkPhone());
				 tvphone.setText("手机号 : "+parentity.getMobile());
				 editemaile.setText(parentity.getEmaile());
				

			}
		});
		sender.send();
		sender.setContext(this);
	}
	
	/**获取老师信息*/
	private void getteacher(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		HttpSender sender = new HttpSender("https://www.school-app.example/app/teacher/getInfo", "获取老师信息", params, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String result, String method, String message,int code) {
				teacherentity = gsonUtil.getInstance().json2Bean(result, Teacherentity.class);
				tvname.setText("姓名:"+teacherentity.getName());
				// Unlike the parent branch, the teacher's public mobile goes into the field with
				// no label prefix.
				editotphone.setText(teacherentity.getPublicMobile());
				tvphone.setText("手机号 : "+teacherentity.getMobile());
				editemaile.setText(teacherentity.getEmail());

			}
		});
		sender.send();
		sender.setContext(this);
	}
	
	/**获取管理者信息*/
	private void getleader(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid",getUserId_2());
		params.put("token",getUserToken());
		params.put("id","");
		HttpSender sender = new HttpSender("https://www.school-app.example/app/manager/getOne", "获取管理者信息", params, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String result, String method, String message,int code) {
				leaderentity = gsonUtil.getInstance().json2Bean(result, Leaderentity.class);
				tvname.setText("姓名:"+leaderentity.getName());
				// The leader's single mobile value fills both this field and tvphone, and
				// updateleader later sends it back as publicMobile.
				editotphone.setText(leaderentity.getMobile());
				tvphone.setText("手机号 : "+leaderentity.getMobile());
				editemaile.setText(leaderentity.getEmaile());
				

			}
		});
		sender.send();
		sender.setContext(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_getcode://获取验证码
			getcode();
			break;
		case R.id.tv_user_create:

			if(getUserInfo().getGroupid().equals("1")){
				updateParents();
			}else if(getUserInfo().getGroupid().equals("2")){
				updateTeacher();
			}else{
				updateleader();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取验证码
	 * */
	private void getcode(){
		// Recovers the number from the label that the fetch callbacks wrote. For example, "手机号 :
		// 123" becomes " 123" after the replace and "123" after trim. If no profile has loaded
		// yet, whatever text the view holds is used.
		String tel = tvphone.getText().toString().replace("手机号 :", "").trim();
		if(StringUtil.isBlank(tel)){
			toast("请输入手机号");
		}
		else {
			HashMap<String, Object> params = new HashMap<>();
			// The code is requested for the current mobile, not for the new number typed in
			// editchangetel, and the server's message is shown as it stands.
			params.put("action","changeMobile");
			params.put("mobile",tel);
			HttpSender sender = new HttpSender("https://www.school-app.example/app/publicModule/sendMcode", "获取验证码", params, new MyOnHttpResListener() {
				@Override
				 public void doSuccess(String result, String method, String message,int code) {
						_Toast.show(message);
					 
				}
			});
			sender.send();
			sender.setContext(this);
		}
	}
	/**
	 * 家长更改资料
	 * */
	private void updateParents(){
		// Nothing happens, and no toast appears, if the parent profile has not loaded yet.
		if(parentity!=null){
			String modifyemaile = editemaile.getText().toString();
			String changetel = editchangetel.getText().toString();
			String code = editcode.getText().toString();
			String pwd = editpwd.getText().toString();
			// Checks run in order: new phone, code, then password. Only the first blank field gets
			// a toast, and nothing is sent. The email is sent as typed, even when empty.
			if(StringUtil.isBlank(changetel)){
				toast("请输入电话");
				
				
			}else if(StringUtil.isBlank(code)){
				toast("请输入验证码");
			}else if(StringUtil.isBlank(pwd)){
				toast("请输入登录密码");
			}else{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uid",getUserId_2());
				params.put("token",getUserToken());
				// Name, relation and link-contact values come from the loaded profile unchanged;
				// only email, new mobile, code and password come from the inputs.
				params.put("name",parentity.getName());
				params.put("relation",parentity.getRelation());
				params.put("email",modifyemaile);
				params.put("newMobile",changetel);
				params.put("mcode",code);
				params.put("password",pwd);
				params.put("linkMan",parentity.getLinkMan());
				params.put("linkPhone",parentity.getLinkPhone());
				params.put("linkRelation",parentity.getLinkRelation());
				HttpSender sender = new HttpSender("https://www.school-app.example/app/parents/editInfo", "家长更改信息", params, new MyOnHttpResListener() {
					@Override
					 public void doSuccess(String result, String method, String message,int code) {
						// The message is shown first, then the screen closes, so the caller
						// reloads nothing here.
						toast(message);
						finish();
						 
					}
				});
				// Re-uploads the current avatar: the image loader's bitmap for the stored icon is
				// saved to a file and attached as "icon" only when saving returned a file.
				// Otherwise the post goes out without it.
				Bitmap bmp = ImageLoaderUtil.getInstance().getBitMap(getUserInfo().getIcon());
				File file = BitmapUtil.SaveBitmap(this, bmp);
				if(file!=null){
					sender.addFile("icon", file);
				}
				// Uses sendPost, unlike the fetches, which use send, so that the attached file can
				// go with the form fields.
				sender.sendPost();
				sender.setContext(this);
			}
		}
	}
	/**
	 * 老师更改资料
	 * */
	private void updateTeacher(){
		// Same flow as updateParents, but it needs the teacher profile and sends the teacher field
		// set instead of the relation and link fields.
		if(teacherentity!=null){
			String modifyemaile = editemaile.getText().toString();
			String changetel = editchangetel.getText().toString();
			String code = editcode.getText().toString();
			String pwd = editpwd.getText().toString();
			if(StringUtil.isBlank(changetel)){
				toast("请输入电话");
				
				
			}else if(StringUtil.isBlank(code)){
				toast("请输入验证码");
			}else if(StringUtil.isBlank(pwd)){
				toast("请输入登录密码");
			}else{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uid",getUserId_2());
				params.put("token",getUserToken());
				params.put("name",teacherentity.getName());
				params.put("email",modifyemaile);
				params.put("newMobile",changetel);
				params.put("mcode",code);
				params.put("password",pwd);
				// The public mobile is carried over from the loaded teacher profile, not from
				// editotphone, so edits to that field are not sent.
				params.put("publicMobile",teacherentity.getPublicMobile());
				params.put("descr","");
				HttpSender sender = new HttpSender("https://www.school-app.example/app/teacher/editInfo", "教师更改信息", params, new MyOnHttpResListener() {
					@Override
					 public void doSuccess(String result, String method, String message,int code) {
						toast(message);
						finish();
						 
					}
				});
				Bitmap bmp = ImageLoaderUtil.getInstance().getBitMap(getUserInfo().getIcon());
				File file = BitmapUtil.SaveBitmap(this, bmp);
				if(file!=null){
					sender.addFile("icon", file);
				}
				sender.sendPost();
				sender.setContext(this);
			}
		}
	}
	/**
	 * 管理更改资料
	 * */
	private void updateleader(){
		// Same flow as the other updates, keyed on the leader profile and the manager edit
		// endpoint.
		if(leaderentity!=null){
			String modifyemaile = editemaile.getText().toString();
			String changetel = editchangetel.getText().toString();
			String code = editcode.getText().toString();
			String pwd = editpwd.getText().toString();
			if(StringUtil.isBlank(changetel)){
				toast("请输入电话");
				
				
			}else if(StringUtil.isBlank(code)){
				toast("请输入验证码");
			}else if(StringUtil.isBlank(pwd)){
				toast("请输入登录密码");
			}else{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("uid",getUserId_2());
				params.put("token",getUserToken());
				params.put("name",leaderentity.getName());
				params.put("email",modifyemaile);
				params.put("newMobile",changetel);
				params.put("mcode",code);
				params.put("password",pwd);
				// publicMobile is filled from the leader's own mobile, matching what getleader
				// displayed in editotphone.
				params.put("publicMobile",leaderentity.getMobile());
				params.put("descr","");
				HttpSender sender = new HttpSender("https://www.school-app.example/app/manager/editInfo", "管理者更改信息", params, new MyOnHttpResListener() {
					@Override
					 public void doSuccess(String result, String method, String message,int code) {
						toast(message);
						finish();
						 
					}
				});
				Bitmap bmp = ImageLoaderUtil.getInstance().getBitMap(getUserInfo().getIcon());
				File file = BitmapUtil.SaveBitmap(this, bmp);
				if(file!=null){
					sender.addFile("icon", file);
				}
				sender.sendPost();
				sender.setContext(this);
			}
		}
	}
	
	
	
	
}
