/*
 * Lets the user pick a role within a group and forwards the choice to the matching registration
 * screen. The "bundle" extra (parent, teacher or leader) selects a groupid, which is sent to fetch
 * that group's role list; the list is shown with single choice. Tapping the title-bar add button
 * routes by group. Type "2" (teacher) or "3" (leader) takes the change path instead: it opens the
 * final screen directly with the current user's id and username rather than the chosen role id.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.RolechoicesAdt;
import com.evdevex.entity.UserTypeObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色选择
 * 
 */
public class RolechoicesAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Finished and nulled by RegisterDtTeacherOverAct after a successful registration.
	 */
	public static RolechoicesAct context;
	private RelativeLayout rl_top;
	private ListViewInScrollView listview;
	private RolechoicesAdt roleadpter;
	private View line, lineon;
	private int width, height;
	private List<UserTypeObj> list = new ArrayList<UserTypeObj>();
	private String bundle, groupid,type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rolechoices);
		context = this;
		initTitleIcon("角色选择", R.drawable.leftback, 0, R.drawable.rightback);
		bundle = getIntent().getStringExtra("bundle");
		type = getIntent().getStringExtra("type");
		// parent→"1", teacher→"2", leader→"3"; any other value leaves groupid null, and that null
		// is then sent as the group.
		if (bundle.equals("parent")) {
			groupid = "1";
		} else if (bundle.equals("teacher")) {
			groupid = "2";
		} else if (bundle.equals("leader")) {
			groupid = "3";
		}
		init();
		getUserType();
	}

	private void getUserType() {

		baseMap.clear();
		baseMap.put("groupid", groupid);

		HttpSender sender = new HttpSender("https://app.example/app/userInfo/getUserType", "获取身份列表",
				baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String result, String method,
							String msg, int code) {
						HttpBaseList<UserTypeObj> list_bean = gsonUtil
								.getInstance().json2List(
										result,
										new TypeToken<HttpBaseList<UserTypeObj>>() {
										}.getType());
						// The adapter is created only for a non-empty list; otherwise roleadpter
						// stays null and onClick refuses to continue.
						if (list_bean != null && list_bean.getList() != null
								&& list_bean.getList().size() > 0) {
							roleadpter = new RolechoicesAdt(
									RolechoicesAct.this, list_bean.getList());
							listview.setAdapter(roleadpter);
						}
					}
				});
		sender.setContext(this);
		sender.send();
	}

	private void init() {
		line = findViewById(R.id.view_line_choices);
		lineon = findViewById(R.id.view_lineon_choices);
		listview = (ListViewInScrollView) findViewById(R.id.list_rolechose);
		rl_top= (RelativeLayout) findViewById(R.id.rl_top);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		height = AndroidUtil.getViewSize(line, 2);
		// Multiplies before the integer division, so e.g. a size of 501 gives 1002 / 5 = 200 for
		// the lineon width.
		width = AndroidUtil.getViewSize(line, 1) * 2 / 5;
		ViewGroup.LayoutParams lp = lineon.getLayoutParams();
		lp.width = width;
		lineon.setLayoutParams(lp);
		// add comes from BaseActivity; its id is the R.id.app_add_click case handled in onClick.
		add.setOnClickListener(this);
		// The change paths, type "2" or "3", both hide the rl_top section.
		if("2".equals(type)){
			rl_top.setVisibility(View.GONE);
		}
		if("3".equals(type)){
			rl_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_add_click:
			// Continuing needs both a loaded list and a checked row.
			if(roleadpter==null||roleadpter.getCheckObj()==null){
				toast("请选择角色");
				return;
			}
			Bundle bund = new Bundle();
			bund.putString("bundle", bundle);
			bund.putString("groupid", groupid);
			bund.putString("id", roleadpter.getCheckObj().getId());
			if (bundle.equals("leader")) {
				// On the leader change path the bund with the role id is not used; the intent
				// carries type, getUserId_2() and the username instead.
				if("3".equals(type)){
					Intent intent= new Intent(this, RegisterDetailsLeadertwoAct.class);
					intent.putExtra("type", type);
					intent.putExtra("id", getUserId_2());
					intent.putExtra("username", getUserInfo().getUsername());
					startActivity(intent);
				}else{
				toActivity(this, RegisterDetailsLeaderAct.class, bund);
				}
			} else if(bundle.equals("teacher")){
				// The teacher change path also forwards the "isUpdata" flag, which puts
				// RegisterDtTeacherOverAct into edit mode.
				if("2".equals(type)){
					Intent intent= new Intent(this, RegisterDtTeacherOverAct.class);
					intent.putExtra("type", type);
					intent.putExtra("isUpdata", getIntent().getBooleanExtra("isUpdata", false));
					intent.putExtra("id", getUserId_2());
					intent.putExtra("username", getUserInfo().getUsername());
					startActivity(intent);
				}else{
				toActivity(this, RegisterDtTeacherAct.class, bund);
				}
			}else if (bundle.equals("parent")) {
				toActivity(this, RegisterDParentAct.class, bund);
			}
			break;
		}
	}
}
