/*
 * Parent registration form. It collects name, account, phone, SMS code, the password twice, email
 * and optional contact fields. The phone number goes to sendCode from the base class to request a
 * code. The add button runs registParent, which validates the form, fills the shared baseMap and
 * posts it with group id "1". On success it reads id and username from the reply and opens
 * RegisterDParentoverAct with them.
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

public class RegisterDParentAct extends BaseGetCodeAc implements View.OnClickListener {
	/**
	 * Static handle to the latest instance, set in onCreate.
	 */
	public static RegisterDParentAct context;

	TextView tv_send_code,tvtext;
	EditText et_name, et_account, et_tel, et_code, et_pwd1, et_pwd2, et_email, et_onther_relation, et_onther_name,
			et_onther_tel;
	private View line;
	private View lineon;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_dparent);
		context = this;
		initTitleIcon("家长注册", R.drawable.leftback, 0, R.drawable.rightback);
		init();
	}

	private void init() {
		add.setOnClickListener(this);
		line = findViewById(R.id.view_line_parent);
		lineon = findViewById(R.id.view_lineon_parent);
		et_name = (EditText) findViewById(R.id.et_reg_parent_name);
		et_account = (EditText) findViewById(R.id.et_reg_parent_account);
		et_tel = (EditText) findViewById(R.id.et_reg_parent_tel);
		et_code = (EditText) findViewById(R.id.et_reg_parent_code);
		et_pwd1 = (EditText) findViewById(R.id.et_reg_parent_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_reg_parent_pwd2);
		et_email = (EditText) findViewById(R.id.et_reg_parent_email);
		et_onther_relation = (EditText) findViewById(R.id.et_reg_parent_onther_relation);
		et_onther_name = (EditText) findViewById(R.id.et_reg_parent_onther_name);
		et_onther_tel = (EditText) findViewById(R.id.et_reg_parent_onther_tel);
		tv_send_code = (TextView) findViewById(R.id.tv_reg_parent_send_code);
		tvtext = (TextView) findViewById(R.id.tv_parent_remind);
		// The hint is plain text passed through Html.fromHtml, so it is shown unchanged as a
		// spannable.
		String styledText="为了方便老师及园长通过审核请准确填写您和您孩子的相关信息";
		tvtext.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
		// The multiplication runs before the division, so lineon is three quarters of the measured
		// value. For example, 401 gives 1203 / 4 = 300 after integer division.
		width = AndroidUtil.getViewSize(line, 1)*3/4;
		ViewGroup.LayoutParams lp = lineon.getLayoutParams();
		lp.width = width;
		lineon.setLayoutParams(lp);

		tv_send_code.setOnClickListener(this);
	}

	/**
	 * 父母注册
	 */
	private void registParent() {
		// The main fields are trimmed. A password of "abc12 " counts as 5 characters and fails the
		// length rule.
		String name = et_name.getText().toString().trim();
		String username = et_account.getText().toString().trim();
		String mobile = et_tel.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String mcode = et_code.getText().toString().trim();
		String pwd1 = et_pwd1.getText().toString().trim();
		String pwd2 = et_pwd2.getText().toString().trim();
		// The checks run in form order and stop at the first failure, so only one toast is shown
		// at a time.
		if (StringUtil.isBlank(name)) {
			toast("用户姓名不能为空");
			return;
		}
		if (StringUtil.isBlank(username)) {
			toast("登录账号不能为空");
			return;
		}
		if (StringUtil.isBlank(mobile)) {
			toast("手机号不能为空");
			return;
		}
		if (StringUtil.isBlank(mcode)) {
			toast("验证码不能为空");
			return;
		}
		if (StringUtil.isBlank(pwd1) || StringUtil.isBlank(pwd2)) {
			toast("密码不能为空");
			return;
		}
		if (!pwd1.equals(pwd2)) {
			toast("两次密码不一致,请重新填写");
			return;
		}
		// The length is checked only after both entries match, so a single test on pwd1 covers
		// both.
		if (pwd1.length() < 6) {
			toast("密码不能小于6位");
			return;
		}
		// Email is required here, not optional: it must be non-blank and pass StringUtil.isEmail.
		if (StringUtil.isBlank(email) || !StringUtil.isEmail(email)) {
			toast("请正确填写邮箱");
			return;
		}
		// baseMap is shared with the base class, so it is cleared to drop keys left over from an
		// earlier request.
		baseMap.clear();
		baseMap.put("groupid", "1");
		// cid comes from the "id" extra that the launching screen supplied. If that extra is
		// absent, the value is null.
		baseMap.put("cid", getIntent().getStringExtra("id"));
		baseMap.put("username", username);
		baseMap.put("name", name);
		baseMap.put("mobile", mobile);
		baseMap.put("email", email);
		baseMap.put("mcode", mcode);
		baseMap.put("password", pwd1);
		// The other-contact fields are optional and are sent untrimmed, even when empty.
		baseMap.put("linkMan", et_onther_name.getText().toString());
		baseMap.put("linkPhone", et_onther_tel.getText().toString());
		baseMap.put("linkRelation", et_onther_relation.getText().toString());
		HttpSender sender = new HttpSender("https://www.school-notes.example/app/register/userRegist", "父母注册", baseMap,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info, int status) {
						// The server's info is shown before parsing, so the user sees it even if
						// the data cannot be read.
						toast(info);
						// 转到下一个页面
						try {
							// The reply must hold string fields id and username. If either is
							// missing, a JSONException is thrown, and the exception is only
							// printed, so the user stays on this form.
							JSONObject jObject = new JSONObject(data);
							Bundle bundle = new Bundle();
							bundle.putString("id", jObject.getString("id"));
							bundle.putString("username", jObject.getString("username"));
							toActivity(RegisterDParentAct.this, RegisterDParentoverAct.class, bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// The context is set before send here, while the other screens set it after.
		sender.setContext(this);
		sender.send();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reg_parent_send_code:// 验证码
			// Passes the raw phone text, untrimmed, with the purpose "register". tv_send_code is
			// handed over so the base class can update the button.
			sendCode(et_tel.getText().toString(), "register", tv_send_code);
			break;
		case R.id.app_add_click:
			registParent();
			break;
		}
	}
}
