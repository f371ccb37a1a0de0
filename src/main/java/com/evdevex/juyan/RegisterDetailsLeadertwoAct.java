/*
 * Lets a leader choose between registering a kindergarten that is not on file and one that is. It
 * forwards its own intent extras unchanged to the chosen screen. It stores itself in a static
 * field so the not-on-file screen can finish it after success. With type "3" the title changes and
 * the top layout is hidden.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;

public class RegisterDetailsLeadertwoAct extends BaseActivity implements
		View.OnClickListener {

	public static RegisterDetailsLeadertwoAct context;

	boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_details_leadertwo);
		// This is set before anything else so that RegisterDetailsLeaderNoregisterAct can finish
		// this screen after it registers successfully.
		context = this;
		initTitleIcon("园长注册", 0, 0, R.drawable.rightback);
		type = this.getIntent().getStringExtra("type");
		isUpdate = getIntent().getBooleanExtra("isUpdata", false);
		init();
	}

	private String type;
	private View line;
	private View lineon;
	private int width;

	private int height;

	private RelativeLayout rl_top;// 上面那个布局

	private void init() {
		line = findViewById(R.id.view_line_choicesdettwo);
		lineon = findViewById(R.id.view_lineon_choicesdettwo);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		findViewById(R.id.relayout_no_register).setOnClickListener(this);
		findViewById(R.id.relayout_registered).setOnClickListener(this);
		height = AndroidUtil.getViewSize(line, 2);
		// The highlight line takes four fifths of the measured width of line; for example, 500 px
		// gives 400 px.
		width = AndroidUtil.getViewSize(line, 1) * 4 / 5;
		ViewGroup.LayoutParams lp = lineon.getLayoutParams();
		lp.width = width;
		lineon.setLayoutParams(lp);

		add.setOnClickListener(this);

		if ("3".equals(type)) {
			initTitleIcon("更改幼儿园", R.drawable.leftback, 0, R.drawable.rightback);
			rl_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The extras carry id and username, which the next screens read for uid and for saving the
		// login name.
		Bundle bundle = getIntent().getExtras();
		switch (v.getId()) {
		case R.id.relayout_no_register:// 未备案
			toActivity(this, RegisterDetailsLeaderNoregisterAct.class, bundle);
			break;
		case R.id.relayout_registered:// 已备案
			toActivity(this, RegisterDetailsLeaderRegisteredAct.class, bundle);
			break;
		default:
			break;
		}
	}
}
