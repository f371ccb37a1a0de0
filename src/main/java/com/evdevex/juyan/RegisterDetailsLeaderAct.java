/*
 * First registration step for a kindergarten leader: gathers name, account, phone, SMS code,
 * password entered twice, email and an optional photo. It validates them in a fixed order and
 * posts them with a fixed group id and the "id" extra as cid. On success it opens the second step
 * with the id and username from the response. The verification code comes from the inherited
 * sendCode, and a static context lets later screens close this one.
 */
package com.evdevex.juyan;

import android.content.Intent;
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
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.RoundImageView;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册(第一步 园长)
 */
public class RegisterDetailsLeaderAct extends BaseGetCodeAc implements
		View.OnClickListener {
	private static final int REQUEST_PICK = 0;
	/**
	 * Filled from SelectPictureActivity's result; only the first path is ever used.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();// 选择的图片地址
	private RoundImageView headimage;// 图片
	private int width;
	private View line, lineon;
	private TextView textremind;
	TextView tv_send_code;
	EditText et_email, et_code, et_account, et_pwd2, et_pwd1, et_tel, et_name;
	/**
	 * Set in onCreate so later screens can reach and finish this activity.
	 */
	public static RegisterDetailsLeaderAct context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_details);
		context = this;
		initTitleIcon("园长注册", R.drawable.leftback, 0, R.drawable.rightback);

		init();
		// The title bar's add button acts as the "next step" control, handled as app_add_click in
		// onClick.
		add.setOnClickListener(this);
	}

	private void init() {
		et_name = (EditText) findViewById(R.id.et_mange_name);
		et_account = (EditText) findViewById(R.id.et_mange_account);
		et_tel = (EditText) findViewById(R.id.et_mange_tel);
		et_code = (EditText) findViewById(R.id.et_mange_code);
		et_pwd1 = (EditText) findViewById(R.id.et_mange_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_mange_pwd2);
		et_email = (EditText) findViewById(R.id.et_mange_email);
		tv_send_code = (TextView) findViewById(R.id.tv_mange_send_code);
		headimage = (RoundImageView) findViewById(R.id.roundimage_head_photo);
		// 下面的进度条
		line = (View) this.findViewById(R.id.view_line_leader);
		lineon = (View) this.findViewById(R.id.view_lineon_leader);
		textremind = (TextView) this.findViewById(R.id.tv_register_remind);

		// The HTML font tag renders the phrase about red input fields in red.
		String styledText = "为了加快审核速度,请准确填写您的相关信息,"
				+ "如<font color='red'>填写款变红</font>" + "则代表此内容填写有误或填写内容已被使用";
		
		textremind.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);

		// 进行设置 进度条的宽度
		width = AndroidUtil.getViewSize(line, 1) * 3 / 5;
		ViewGroup.LayoutParams lp = lineon.getLayoutParams();
		lp.width = width;
		lineon.setLayoutParams(lp);

		headimage.setOnClickListener(this);
		tv_send_code.setOnClickListener(this);
		
	}


	/**
	 * 上传数据
	 */
	private void registMange() {
		String name = et_name.getText().toString().trim();
		String username = et_account.getText().toString().trim();
		String mobile = et_tel.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String mcode = et_code.getText().toString().trim();
		String pwd1 = et_pwd1.getText().toString().trim();
		String pwd2 = et_pwd2.getText().toString().trim();
		// Validation stops at the first failure with a toast; the email is checked last.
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
		// Length is measured after trimming, so surrounding spaces do not count toward the six
		// characters.
		if (pwd1.length() < 6) {
			toast("密码不能小于6位");
			return;
		}
		// The email is required here and must also pass StringUtil.isEmail.
		if (StringUtil.isBlank(email) || !StringUtil.isEmail(email)) {
			toast("请正确填写邮箱");
			return;
		}
		baseMap.clear();

		// Every request from this screen sends the same groupid value.
		baseMap.put("groupid", "3");
		baseMap.put("cid", getIntent().getStringExtra("id"));
		baseMap.put("username", username);
		baseMap.put("name", name);
		baseMap.put("mobile", mobile);
		baseMap.put("email", email);
		baseMap.put("mcode", mcode);
		baseMap.put("password", pwd1);
		HttpSender sender = new HttpSender(
				"https://app.example/app/register/userRegist", "管理者注册",
				baseMap, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// The server's info message is shown first; if data lacks id or username,
						// the JSONException is caught and the user stays on this screen.
						toast(info);
						try {
							JSONObject jObject = new JSONObject(data);
							Bundle bundle = new Bundle();
							bundle.putString("id", jObject.getString("id"));
							bundle.putString("username",
									jObject.getString("username"));
							toActivity(RegisterDetailsLeaderAct.this,RegisterDetailsLeadertwoAct.class, bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// The photo is optional and is attached as "icon" only when a non-blank path was picked.
		if (selectedPicture.size() > 0 && !StringUtil.isBlank(selectedPicture.get(0))) {
			sender.addFile("icon", new File(selectedPicture.get(0)));
		}
		sender.setContext(this);
		sender.send();
	}

	/**
	 **	点击事件
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.roundimage_head_photo: // 头像
			intent = new Intent();
			intent.setClass(this, SelectPictureActivity.class);
			// Limits the picker to one image, matching the single "icon" file sent.
			intent.putExtra("intent_max_num", 1);
			startActivityForResult(intent, REQUEST_PICK);
			break;
		case R.id.tv_mange_send_code: // 获取验证码
			// The phone text goes to sendCode untrimmed, unlike in registMange.
			sendCode(et_tel.getText().toString(), "register", tv_send_code);
			break;

		case R.id.app_add_click : // 下一步
			registMange();
			break;
		}
	}

	// 展示图片的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result toasts that no picture was chosen; a result with data but not RESULT_OK is
		// ignored.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				ImageLoaderUtil.getInstance().setImagebyurl(
						"file://" + selectedPicture.get(0), headimage);
			}
		} else {
			_Toast.show("您没有选择图片!");
		}
	}

}
