/*
 * Manages teachers: it fetches the teacher list, splits it into unreviewed and approved lists, and
 * shows the teacher invitation records as hand-built rows. getteacher appends its response to
 * listdata and then reclassifies all of it, so listdata, listyz and listtg must be empty
 * beforehand; onActivityResult clears them before reloading. The invitation rows follow the same
 * cycle as the student screen: getInvite rebuilds them, delInvite posts and then calls getInvite,
 * and onResume refreshes them.
 */
package com.evdevex.home.seting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.StudentInviteAdt;
import com.evdevex.adapter.TeacherYzadter;
import com.evdevex.adapter.TeachterPassAdter;
import com.evdevex.entity.ClassandPhoneentity;
import com.evdevex.entity.InviteTeacherentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*教师设置*/
public class TeacherAct extends BaseActivity implements View.OnClickListener{
	private ListViewInScrollView listtest,listpass;
	private LinearLayout invite;
	/**
	 * listdata only ever grows inside getteacher, and the only place that clears it is
	 * onActivityResult.
	 */
	private List<InviteTeacherentity> listdata=new ArrayList<InviteTeacherentity>();
	private List<InviteTeacherentity> listyz=new ArrayList<InviteTeacherentity>();
	private List<InviteTeacherentity> listtg =new ArrayList<InviteTeacherentity>();
	private ScrollView scrollview;
	private TeacherYzadter teachertstadt;
	private TeachterPassAdter teacherpassadt;
	private StudentInviteAdt teacinviteadt;
	private TextView tvpassnumb,tvyznumb;
	private List<ClassandPhoneentity> Invitedata = new ArrayList<ClassandPhoneentity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_set);
		initTitleIcon("教师设置", R.drawable.leftback, 0, 0);
		initTitleText("", "邀请");
		init();
	}
	private void init() {

		add.setOnClickListener(this);
		scrollview=(ScrollView)findViewById(R.id.scrollview_teacher);
		scrollview.scrollTo(0,0);
		listtest=(ListViewInScrollView)findViewById(R.id.list_teacher_testing);
		listpass=(ListViewInScrollView)findViewById(R.id.list_teacher_pass);
		invite=(LinearLayout)findViewById(R.id.invite_layout);


		teachertstadt=new TeacherYzadter(this,listyz);
		listtest.setAdapter(teachertstadt);
		teacherpassadt=new TeachterPassAdter(this,listtg);
		listpass.setAdapter(teacherpassadt);
		// This label opens the confirmation dialog instead of navigating anywhere.
		findViewById(R.id.tv_teacher_pass).setOnClickListener(this);

		tvpassnumb=(TextView)findViewById(R.id.tv_pass_teacher);
		tvyznumb=(TextView)findViewById(R.id.tv_yz_teachernumb);

		getteacher();
		getInvite();
	}

	private void getInvite() {
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("uid",getUserId_2());
		map.put("token",getUserToken());
		// groupid "1" selects the teacher invitation records, the same tag that onClick passes to
		// InviteAct.
		map.put("groupid","1");
		HttpSender sender=new HttpSender("https://www.app-server.example/app/publicModule/getInviteRecord", "获取邀请记录", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				if (!data.equals("{}")){
					HttpBaseList<ClassandPhoneentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<ClassandPhoneentity>>(){}.getType());
					final List<ClassandPhoneentity> list=temp.getList();
					// Rows are cleared before rebuilding, because onResume and every delete call
					// this method again.
					invite.removeAllViews();
					if (temp.getList()!=null){
						for (int i=0;i<list.size();i++){
							final ClassandPhoneentity classandPhoneentity=list.get(i);
							View v=LayoutInflater.from(self).inflate(R.layout.adapter_student_invite,null);
							TextView tel=(TextView)v.findViewById(R.id.tv_invite_tel);
							TextView grade=(TextView)v.findViewById(R.id.tv_invite_grade);
							TextView type=(TextView)v.findViewById(R.id.tv_invite_type);
							ImageView delete=(ImageView)v.findViewById(R.id.invite_delete);
							tel.setText(classandPhoneentity.getTelephone());
							grade.setText(classandPhoneentity.getGrade());
							// The row reads as registered only when getIsRegist() equals the
							// Integer 1.
							type.setText(classandPhoneentity.getIsRegist().equals(1)?"完成注册":"未完成注册");
							delete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									delInvite(classandPhoneentity.getId());
								}
							});
							invite.addView(v);
						}
					}
				}
			}
		});
		sender.setContext(this);
		sender.send();

	}

	private void delInvite(String id) {
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("uid",getUserId_2());
		map.put("token",getUserToken());
		map.put("id",id);
		HttpSender sender=new HttpSender("https://www.app-server.example/app/publicModule/delInviteRecord", "删除邀请记录", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// The invitation rows are refetched once the server confirms the delete, so the
				// removed row drops out on the rebuild.
				getInvite();
			}
		});
		sender.setContext(this);
		sender.sendPost();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
            case R.id.tv_teacher_pass:
                dialog();
                break;
            case R.id.app_add_click:
				toActivity(this, InviteAct.class,"1");
				break;
		}
	}

	/**
	 * Asks whether the listed reviews have been checked. Both buttons only dismiss the dialog.
	 */
	private void dialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.icon_gt_green)
				.setTitle("提示")
				.setMessage("是否确认以下内容审核都已查阅且审核无误?")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * The response is appended to listdata and then every entry is reclassified, so any entries
	 * left from an earlier call would be counted twice.
	 */
	private void getteacher() {
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("uid",getUserId_2());
		map.put("token",getUserToken());
		HttpSender sender=new HttpSender("https://www.app-server.example/app/teacher/getList", "获取老师列表", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<InviteTeacherentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<InviteTeacherentity>>(){}.getType());
				if (temp.getList()!=null){
					listdata.addAll(temp.getList());
				}
				// Only "已审核" and "未审核" are sorted into the approved and unreviewed lists; any
				// other status, such as "已拒绝", ends up in neither. For example, statuses "已审核",
				// "未审核" and "已拒绝" give one approved teacher and one unreviewed teacher.
				for (int i=0;i<listdata.size();i++){
					if (listdata.get(i).getIsCheck().equals("已审核")){
						listtg.add(listdata.get(i));
					}else if (listdata.get(i).getIsCheck().equals("未审核")){
						listyz.add(listdata.get(i));
					}else {
						listdata.get(i).getIsCheck().equals("已拒绝");
					}
				}
				// The two lists are handed to their adapters through setMlist, and the counters
				// show the sizes of the same lists.
				teachertstadt.setMlist(listyz);
				teacherpassadt.setMlist(listtg);
				tvpassnumb.setText("已通过的老师:"+listtg.size());
				tvyznumb.setText("待验证老师:"+listyz.size());

			}
		});
		sender.send();
		sender.setContext(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result pair requestCode 2 with resultCode 3 triggers a reload. Clearing the
		// lists and adapters first keeps getteacher from appending onto old entries.
		if (requestCode==2&&resultCode==3){
			listdata.clear();
			listyz.clear();
			listtg.clear();
            teachertstadt.clear();
            teacherpassadt.clear();
			getteacher();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The invitation rows are refreshed on every resume so that records added in InviteAct
		// appear.
		getInvite();
	}
}
