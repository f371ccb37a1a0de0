/*
 * First step of sign-up, where the user picks a role. Three check boxes and three images each set
 * roleType to "parent", "teacher" or "leader". Tapping the add button opens RolechoicesAct with
 * that role. The type and isUpdata extras are forwarded only when type was supplied. When type is
 * "2" or "3", the top bar and parent section are hidden and the title is changed.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static RegisterActivity context;
	private CheckBox iv_teacherhua;
	private CheckBox ivparent;
	private CheckBox ivyuanzhang;
	/**
	 * Stays empty until a role is picked. The add button refuses to continue while it is blank.
	 */
	String roleType = "";
	private View line;
	private View lineon;
	private RelativeLayout rl_top;
	private LinearLayout ll_jiazhang;
	private String type;
	boolean  isUpdate;
	private int height, width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		initTitleIcon("注册", R.drawable.leftback, 0, R.drawable.rightback);
		// Optional extras from the caller. The value of type decides the layout here and is passed
		// on unchanged.
		type = getIntent().getStringExtra("type");
		isUpdate = getIntent().getBooleanExtra("isUpdata",false);
		init();
	}

	private void init() {
		add.setOnClickListener(this);
		lineon = findViewById(R.id.view_lineon);
		line = findViewById(R.id.view_line);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ll_jiazhang = (LinearLayout) findViewById(R.id.ll_jiazhang);
		iv_teacherhua = (CheckBox) findViewById(R.id.iv_teacherhua);
		ivparent = (CheckBox) findViewById(R.id.iv_parenthua);
		ivyuanzhang = (CheckBox) findViewById(R.id.iv_yuanzhanghua);
		iv_teacherhua.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ivparent.setChecked(false);
				ivyuanzhang.setChecked(false);
				iv_teacherhua.setChecked(isChecked);
				roleType = isChecked ? "teacher" : "";
			}
		});
		ivparent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				iv_teacherhua.setChecked(false);
				ivyuanzhang.setChecked(false);
				ivparent.setChecked(isChecked);
				roleType = isChecked ? "parent" : "";
			}
		});

		ivyuanzhang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ivparent.setChecked(false);
				iv_teacherhua.setChecked(false);
				ivyuanzhang.setChecked(isChecked);
				roleType = isChecked ? "leader" : "";
			}
		});
		findViewById(R.id.image_register_parent).setOnClickListener(this);
		findViewById(R.id.image_register_teacher).setOnClickListener(this);
		findViewById(R.id.image_register_leader).setOnClickListener(this);

		// lineon is sized to one fifth of the value getViewSize returns for line with argument 1.
		// For example, 500 gives 100, and integer division turns 503 into 100.
		height = AndroidUtil.getViewSize(line, 2);
		width = AndroidUtil.getViewSize(line, 1)/5;
		ViewGroup.LayoutParams lp = lineon.getLayoutParams();
		lp.width = width;
		lineon.setLayoutParams(lp);

		// Types "2" and "3" get the same treatment: the role picker stays active, but the top bar
		// and parent block are hidden.
		if ("2".equals(type)) {
			rl_top.setVisibility(View.GONE);
			ll_jiazhang.setVisibility(View.GONE);
			initTitleIcon("更改幼儿园", R.drawable.leftback, 0, R.drawable.rightback);
		}
		if ("3".equals(type)) {
			rl_top.setVisibility(View.GONE);
			ll_jiazhang.setVisibility(View.GONE);
			initTitleIcon("更改幼儿园", R.drawable.leftback, 0, R.drawable.rightback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a role image sets roleType and checks the matching box, the same as tapping the
		// box itself.
		case R.id.image_register_parent:
			roleType = "parent";
			ivparent.setChecked(true);
			iv_teacherhua.setChecked(false);
			ivyuanzhang.setChecked(false);
			break;
		case R.id.image_register_teacher:
			roleType = "teacher";
			ivparent.setChecked(false);
			iv_teacherhua.setChecked(true);
			ivyuanzhang.setChecked(false);
			break;
		case R.id.image_register_leader:
			roleType = "leader";
			ivparent.setChecked(false);
			iv_teacherhua.setChecked(false);
			ivyuanzhang.setChecked(true);
			break;
		case R.id.app_add_click:
			// Blank covers both the empty start value and a box that was unchecked again.
			if (StringUtil.isBlank(roleType)) {
				toast("请选择角色");
				return;
			}

			Intent intent = new Intent(this, RolechoicesAct.class);
			intent.putExtra("bundle", roleType);
			// With no type, RolechoicesAct receives only the role under the key "bundle".
			if (!StringUtil.isBlank(type)) {
				intent.putExtra("type", type);
				intent.putExtra("isUpdata",isUpdate);
			}
			startActivity(intent);
			break;
		}
	}

}
