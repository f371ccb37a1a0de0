/*
 * Teacher registration form that collects a name, login account, phone, SMS code, a password
 * entered twice, an email and an optional public phone. The send-code view passes the typed phone
 * and itself to sendCode from BaseGetCodeAc, and the add button runs registTeach. registTeach
 * validates the input and posts it with groupid "2" and cid from the intent. On success it reads
 * id and username from the response and opens RegisterDtTeacherOverAct with them. The activity
 * stores itself in a static context field when it is created.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseGetCodeAc;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDtTeacherAct extends BaseGetCodeAc implements
		View.OnClickListener {

	public static RegisterDtTeacherAct context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		context = this;
		initTitleIcon("教师注册", R.drawable.leftback, 0, R.drawable.rightback);
		init();
	}

	EditText et_name;
	EditText et_account;
	EditText et_tel;
	EditText et_code;
	EditText et_pwd1;
	EditText et_pwd2;
	EditText et_open_tel;
	EditText et_email;
	TextView tv_send_code;
	
	
	private TextView tv_remind;
	private void init() {
		et_name = (EditText) findViewById(R.id.et_teacher_name);
		et_account = (EditText) findViewById(R.id.et_teacher_login_name);
		et_tel = (EditText) findViewById(R.id.et_teacher_tel);
		et_code = (EditText) findViewById(R.id.et_teacher_get_code);
		et_pwd1 = (EditText) findViewById(R.id.et_teacher_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_teacher_pwd2);
		et_email = (EditText) findViewById(R.id.et_teacher_email);
		et_open_tel = (EditText) findViewById(R.id.et_teacher_open_tel);

		tv_send_code = (TextView) findViewById(R.id.tv_teacher_send_code);
		tv_send_code.setOnClickListener(this);
		add.setOnClickListener(this);

		line = findViewById(R.id.view_line_teacher);
		lineon = findViewById(R.id.view_lineon_teacher);

		// The highlight line takes three quarters of the measured width of line; for example, 400
		// px gives 300 px.
		width = AndroidUtil.getViewSize(line, 1) * 3 / 4;
		ViewGroup.LayoutParams lp = lineon.getLayoutParams();
		lp.width = width;
		lineon.setLayoutParams(lp);
		tv_remind = (TextView) findViewById(R.id.tv_register_teacherremind);
		

		// Html.fromHtml turns the font tag into a red span, so only the part saying that a field
		// turning red means wrong or already-used content appears in red.
		String styledText = "为了能够方便管理者的审核,请您准确填写以下信息,"
				+ "如<font color='red'>填写款变红</font>则代表此内容填写有误或填写内容已被使用";
		tv_remind.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
	}

	private View line;
	private View lineon;
	private int width;

	private void registTeach() {
		// Every input is trimmed, so a value of spaces only counts as blank and surrounding spaces
		// never reach the server.
		String name = et_name.getText().toString().trim();
		String username = et_account.getText().toString().trim();
		String mobile = et_tel.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String mcode = et_code.getText().toString().trim();
		String pwd1 = et_pwd1.getText().toString().trim();
		String pwd2 = et_pwd2.getText().toString().trim();
		// The checks run in a fixed order and only the first failing one shows a toast; the
		// request is built only in the final else.
		if (StringUtil.isBlank(name)) {
			toast("用户姓名不能为空");
		} else if (StringUtil.isBlank(username)) {
			toast("登录账号不能为空");
		} else if (StringUtil.isBlank(mobile)) {
			toast("手机号不能为空");
		} else if (StringUtil.isBlank(mcode)) {
			toast("验证码不能为空");
		}
		else if (StringUtil.isBlank(pwd1) || StringUtil.isBlank(pwd2)) {
			toast("密码不能为空");
		}
		else if (!pwd1.equals(pwd2)) {
			toast("两次密码不一致,请重新填写");
		} else if (pwd1.length() < 6) {
			toast("密码不能小于6位");
		} else if (StringUtil.isBlank(email) || !StringUtil.isEmail(email)) {
			toast("请正确填写邮箱");
		} else {

			baseMap.clear();
			baseMap.put("groupid", "2");
			baseMap.put("cid", getIntent().getStringExtra("id"));
			baseMap.put("username", username);
			baseMap.put("name", name);
			baseMap.put("mobile", mobile);
			baseMap.put("email", email);
			baseMap.put("mcode", mcode);
			baseMap.put("password", pwd1);
			// The public phone is neither trimmed nor checked, so it is sent as typed, including
			// when it is empty.
			baseMap.put("publicMobile", et_open_tel.getText().toString());

			HttpSender sender = new HttpSender(
					"https://www.app-server.example/app/register/userRegist", "教师注册", baseMap,
					new MyOnHttpResListener() {

						@Override
						public void doSuccess(String data, String name,
								String info, int status) {
							// The server's info text is shown before parsing, so it appears even
							// if the steps below fail.
							toast(info);
							try {
								// If id or username is missing from the data, JSONException is
								// only printed, and the user stays on this screen.
								JSONObject jObject = new JSONObject(data);
								Bundle bundle = new Bundle();
								bundle.putString("id", jObject.getString("id"));
								bundle.putString("username",
										jObject.getString("username"));
								toActivity(RegisterDtTeacherAct.this, RegisterDtTeacherOverAct.class,
										bundle);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
			sender.setContext(this);
			sender.send();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_teacher_send_code: // 获取验证码
			// The phone text is passed to sendCode without trimming, unlike the value registTeach
			// sends.
			sendCode(et_tel.getText().toString(), "register", tv_send_code);
			break;
		case R.id.app_add_click: // 下一步
			registTeach();
			break;
		default:
			break;
		}
	}
}
