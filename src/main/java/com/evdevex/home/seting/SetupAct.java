/*
 * Settings hub that lists management entries with live counts for students, teachers, managers and
 * classes. init wires the entry rows and hides or shows them by group id, and onClick opens the
 * matching screen. onResume refetches the counts from the school getCount endpoint each time the
 * screen comes to the front, so numbers changed in a sub screen show on return. The callback
 * writes the totals and shows a pending badge only for nonzero counts. For group "2" it then
 * clears the teacher total and the class line.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evdevex.entity.GetNumbentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.MangerActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;

import java.util.HashMap;

/**
 * 设置首页
 * 
 */
public class SetupAct extends BaseActivity implements OnClickListener {

	/**
	 * Last count response, replaced on each fetch.
	 */
	private GetNumbentity getnumbentity;
	private TextView tvstudent;
	private TextView tvteacher;
	private TextView tvmangernumb;
	private TextView tvnostudent;
	private TextView tvnoteacher;
	private TextView tvmanger;
	/**
	 * Class running line. It is written only when the class count is above zero.
	 */
	private TextView tvnumbs;
	/**
	 * Separators, hidden together with the three rows that group "2" does not get.
	 */
	private View view1;
	private View view2;
	private View view3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		initTitleIcon("设置", R.drawable.leftback, 0, 0);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getdata();
	}

	private void init() {
		
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		view3=findViewById(R.id.view3);
		
		findViewById(R.id.relayout_set_student).setOnClickListener(this);
		findViewById(R.id.relayout_set_teacher).setOnClickListener(this);
		findViewById(R.id.relayout_set_infor).setOnClickListener(this);
		findViewById(R.id.relayout_set_fn).setOnClickListener(this);
		findViewById(R.id.relayout_set_preschool).setOnClickListener(this);
		findViewById(R.id.relayout_set_time).setOnClickListener(this);
		findViewById(R.id.relayout_set_manger).setOnClickListener(this);
		tvstudent=(TextView) findViewById(R.id.studentnumb);
		tvteacher=(TextView) findViewById(R.id.teachernumb);
		tvnostudent=(TextView) findViewById(R.id.tv_student_nocheck);
		tvnoteacher=(TextView) findViewById(R.id.tv_teacher_nocheck);
		tvmanger=(TextView) findViewById(R.id.tv_manger_nocheck);
		tvmangernumb=(TextView) findViewById(R.id.mangernumb);
		tvnumbs=(TextView) findViewById(R.id.tv_classnumbs);
		
		// Group "2" loses the function, school-info and work-time rows, and group "3" has the
		// manager row made visible. Other ids keep the layout as it is defined.
		if (getUserInfo().getGroupid().equals("2")) {
			findViewById(R.id.relayout_set_fn).setVisibility(View.GONE);
			findViewById(R.id.relayout_set_preschool).setVisibility(View.GONE);
			findViewById(R.id.relayout_set_time).setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		}else if (getUserInfo().getGroupid().equals("3")) {
			findViewById(R.id.relayout_set_manger).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relayout_set_student:							// 学生管理
			toActivity(this, StudentmanAct.class);
			break;
		case R.id.relayout_set_teacher:							// 教师管理
			if (getUserInfo().getGroupid().equals("2")) {				//判断身份 如何是老师跳转到老师管理
				toActivity(this, TeacherSetAct.class);
			}else if(getUserInfo().getGroupid().equals("3")){
				toActivity(this, TeacherAct.class);						//管理者跳转到老师管理
			}
			break;
		case R.id.relayout_set_manger:			//管理者管理
			toActivity(this, MangerActivity.class);
			break;
		case R.id.relayout_set_infor:								// 班级信息管理
			toActivity(this, ClassInforSetAct.class);
			break;
		case R.id.relayout_set_fn:								// 功能管理
			toActivity(this, FnMangerAct.class);
			break;
		case R.id.relayout_set_preschool:						// 学校信息
			toActivity(this, ChildSchInfoAct.class);
			break;
		case R.id.relayout_set_time:							// 工作时间
			toActivity(this, WorkTimeManger.class);
			break;
		default:
			break;
		}
	}
	
	private void getdata() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		HttpSender httpSender=new HttpSender("https://api.example/app/school/getCount", "获取数量", params, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String json, String item, String tip, int status) {
				getnumbentity=gsonUtil.getInstance().json2Bean(json, GetNumbentity.class);
				tvstudent.setText(getnumbentity.getStudentNum()+"人");
				tvteacher.setText(getnumbentity.getTeacherNum()+"人");
				tvmangernumb.setText(getnumbentity.getManagerNum()+"人");
				// Counts arrive as strings and are parsed for the test. For example, sNoCheckNum
				// "3" shows a badge reading 3, while "0" hides it, so a badge left from an earlier
				// resume disappears once nothing is pending.
				if (Integer.valueOf(getnumbentity.getsNoCheckNum())>0) {
					tvnostudent.setText(getnumbentity.getsNoCheckNum());
					tvnostudent.setVisibility(View.VISIBLE);
				}else {
					tvnostudent.setVisibility(View.GONE);
				}
				if (Integer.valueOf(getnumbentity.gettNoCheckNum())>0) {
					tvnoteacher.setText(getnumbentity.gettNoCheckNum());
					tvnoteacher.setVisibility(View.VISIBLE);
				}else {
					tvnoteacher.setVisibility(View.GONE);
				}
				if (Integer.valueOf(getnumbentity.getmNoCheckNum())>0) {
					tvmanger.setText(getnumbentity.getmNoCheckNum());
					tvmanger.setVisibility(View.VISIBLE);
				}else {
					tvmanger.setVisibility(View.GONE);
				}
				// There is no else branch, so with a class count of 0 the line keeps whatever text
				// it already had.
				if (Integer.valueOf(getnumbentity.getClassNum())>0) {
					tvnumbs.setText(getnumbentity.getClassNum()+"班运行中");
				}
				// Runs after the writes above, so a group "2" user ends with an empty teacher
				// total and class line even though both were fetched.
				if (getUserInfo().getGroupid().equals("2")) {
					tvteacher.setText("");
					tvnumbs.setText("");
				}
				
			}
		});
		// Sent with send, while the profile screen's loads use sendPost.
		httpSender.send();
		httpSender.setContext(this);
	}
	
}
