/*
 * Menu of four entries: three open GGdeatilActivity, each with a different label ("消息", "公告",
 * "相册"), and the fourth opens NewsAct labelled "新闻".
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;

import com.evdevex.home.more.NewsAct;
import com.evdevex.juyan.base.BaseActivity;

/**
 * 逛一逛
 * 
 */
public class StrollAct extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stroll);
		initTitleIcon("逛一逛", R.drawable.leftback, 0, 0);
		init();
	}

	private void init() {
		findViewById(R.id.lin_mes).setOnClickListener(this);
		findViewById(R.id.lin_gg).setOnClickListener(this);
		findViewById(R.id.lin_photo).setOnClickListener(this);
		findViewById(R.id.lin_news).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the four registered ids reach this switch; the label string passed to toActivity is
		// the only difference between the three GGdeatilActivity entries.
		switch (v.getId()) {
		case R.id.lin_mes:
			toActivity(StrollAct.this, GGdeatilActivity.class,"消息");
			break;
		case R.id.lin_gg:
			toActivity(StrollAct.this, GGdeatilActivity.class,"公告");
			break;
		case R.id.lin_photo:
			toActivity(StrollAct.this, GGdeatilActivity.class,"相册");
			break;
		case R.id.lin_news:
			toActivity(StrollAct.this, NewsAct.class,"新闻");
			break;
		}
	}
}
