/*
 * Shows the More screen: a badge with the unread-news count from the "bundle" extra, several
 * entries handled by one click handler, and a pair of account rows that can be shown or hidden.
 * Most entries open another activity through toActivity. The exit entry clears the stored login
 * data, starts the login page from the newest live activity, and then finishes every tracked
 * activity. The order matters, because login() needs an activity that is not yet finishing.
 */
package com.evdevex.home.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdevex.juyan.PowSetAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.VerAct;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ActUtil;
import com.evdevex.until.DataSharedPreference;

/**
 * 更多：新闻（bundle 为未读新闻数）、意见反馈、我的账号与密码、版本、退出登录
 */
public class MoreAct extends BaseActivity implements View.OnClickListener {
	private View userset, powset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initTitleIcon("更多", R.drawable.leftback, 0, 0);
		String noRead = getIntent().getStringExtra("bundle");
		TextView point = (TextView) findViewById(R.id.tv_homepoint_news);
		// A missing extra or "0" hides the badge; any other text, such as "3", is shown as it is.
		if (noRead == null || noRead.equals("0")) {
			point.setVisibility(View.GONE);
		} else {
			point.setText(noRead);
		}
		userset = findViewById(R.id.relayout_userset);
		powset = findViewById(R.id.relayout_powset);
		// One listener serves all seven views and onClick tells them apart by id, so a new entry
		// needs its id added here and a case below.
		int[] ids = {R.id.image_more_news, R.id.image_more_suggest, R.id.image_more_my, R.id.relayout_userset,
				R.id.relayout_powset, R.id.image_more_use, R.id.image_more_exit};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_more_news:
			toActivity(this, NewsAct.class);
			break;
		case R.id.image_more_suggest:
			toActivity(this, SuggestAct.class);
			break;
		case R.id.image_more_my:// 展开或收起账号设置
			// Both rows take the state opposite to userset's current one, so after each tap they
			// are both visible or both gone.
			int show = userset.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
			userset.setVisibility(show);
			powset.setVisibility(show);
			break;
		case R.id.relayout_userset:
			toActivity(this, UserSetAct.class);
			break;
		case R.id.relayout_powset:
			toActivity(this, PowSetAct.class);
			break;
		case R.id.image_more_use:
			toActivity(this, VerAct.class);
			break;
		case R.id.image_more_exit:
			DataSharedPreference.Login.clearUserInfo();
			ActUtil.getInstance().login();
			ActUtil.getInstance().killAllActivity();
			break;
		}
	}
}
