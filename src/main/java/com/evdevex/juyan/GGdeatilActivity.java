/*
 * Shows an introduction for one feature chosen by the "bundle" extra, which also becomes the page
 * title. "公告" and "相册" each have their own picture and text.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.juyan.base.BaseActivity;

/**
 * 逛一逛：消息、公告、相册的介绍（由 bundle 指定）
 */
public class GGdeatilActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ggdeatil);
		String type = getIntent().getStringExtra("bundle");
		initTitleIcon(type, R.drawable.leftback, 0, 0);
		ImageView image = (ImageView) findViewById(R.id.iv_image);
		TextView content = (TextView) findViewById(R.id.tv_content);
		if ("公告".equals(type)) {
			image.setImageResource(R.drawable.home_notice);
			content.setText("登录后可查看幼儿园和班级发布的公告，并可回复");
		} else if ("相册".equals(type)) {
			image.setImageResource(R.drawable.home_photos);
			content.setText("登录后可查看班级相册中孩子的照片和视频");
		} else {
			image.setImageResource(R.drawable.home_message);
			content.setText("登录后可与老师和家长互发消息，查看孩子的每日表现");
		}
	}
}
