/*
 * Splash screen that plays two animations one after the other, then chooses where the app goes
 * next. After the second animation ends, gowhere reads a first-launch flag and either opens the
 * guide, tries an automatic login with the stored credentials, or opens the login screen. A
 * successful login saves the user info, sets the push alias to the user id and opens HomeAct; a
 * failed one falls back to the login screen. Every route finishes this activity, and JPush is told
 * about pause and resume along with the activity lifecycle.
 */
package com.evdevex.juyan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evdevex.entity.UserInfoObj;
import com.evdevex.fragment.GuidAct;
import com.evdevex.home.HomeAct;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until.gsonUtil;

import java.util.Set;

public class WelcomAct extends BaseActivity {
	private RelativeLayout relayout;
	private Animation mFadeIn;
	private Animation mFadeInScale;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Holds the value last read in gowhere; this class only reads the flag, it never writes it.
	 */
	boolean isFirstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		init();
	}

	private void init() {
		relayout = (RelativeLayout) findViewById(R.id.relayout_welcome);

		mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
		mFadeIn.setDuration(1000);
		// Fill-after keeps the end state of the fade-in, so the view does not snap back before the
		// scale animation starts.
		mFadeIn.setFillAfter(true);

		mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
		mFadeInScale.setDuration(1000);
		mFadeInScale.setFillAfter(true);

		relayout.startAnimation(mFadeIn);

		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the second animation onto the end of the first.
				relayout.startAnimation(mFadeInScale);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		mFadeInScale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Routing waits for both animations, about 1000 + 1000 = 2000 ms after the first
				// starts.
				gowhere();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
	}

	private void gowhere() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install or cleared preferences always goes to
		// the guide.
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			final String pwd = DataSharedPreference.Login.getPass();
			// All three must hold; for example auto-login on but save-password off goes to the
			// login screen.
			if (DataSharedPreference.LoginSet.isAutoLogin() && DataSharedPreference.LoginSet.isSavePwd()
					&& !StringUtil.isBlank(pwd)) {
				login(pwd);
			} else {
				goLogin();
			}
		} else {
			goGuide();
		}
	}
	
	private void login(final String pwd){
		// 自动登录
		baseMap.clear();
		baseMap.put("username", DataSharedPreference.Login.getUserName());
		baseMap.put("password", pwd);
		HttpSender httpSender = new HttpSender("https://www.schoolapp.example/app/userInfo/login", "登录", baseMap, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String result, String method, String info, int status) {
				toast(info);
				UserInfoObj obj = gsonUtil.getInstance().json2Bean(result, UserInfoObj.class);
				// The stored password is attached to the parsed object before saving, so
				// saveUserInfo receives it along with the server's fields.
				obj.setPwd(pwd);
				JPushInterface.setAlias(WelcomAct.this, obj.getId(), new TagAliasCallback() {

					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						// The alias result is only printed; the code goes on whether or not it
						// succeeded.
						System.out.println("=====JPushInterface========");
					}
				});
				DataSharedPreference.Login.saveUserInfo(obj);
				toActivity(HomeAct.class);
				// Finishing means Back from HomeAct does not return to the splash screen.
				WelcomAct.this.finish();
			}

			@Override
			public void doFailure(String result, String method, String info, int status) {
				// The base failure handling runs first, then the user is sent to enter credentials
				// by hand.
				super.doFailure(result, method, info, status);
				goLogin();
			}
		});
		httpSender.setContext(this);
		httpSender.send();
	}
	
	private void goLogin() {
		toActivity(this, LoginActivity.class);
		this.finish();
	}

	private void goGuide() {
		toActivity(this, GuidAct.class);
		this.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume below, so the push SDK follows this activity's
		// lifecycle.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

}
