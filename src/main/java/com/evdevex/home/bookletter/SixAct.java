/*
 * Shows the medication-request screen: it sets the layout and a back-icon title, and its init step
 * has an empty body.
 */
package com.evdevex.home.bookletter;

import android.os.Bundle;
import android.widget.GridView;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

/**
 * 服药请求界面
 */
public class SixAct extends BaseActivity {

	private GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_six);
		initTitleIcon("服药请求", R.drawable.leftback, 0, 0);
		init();
	}

	private void init() {
	}
}
