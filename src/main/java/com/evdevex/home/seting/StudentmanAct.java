/*
 * Shows the signed-in user's students split into pending and approved lists, along with the
 * student invitation records. The pending and approved lists can be filtered by a class picked
 * from a popup. Three independent requests fill the screen: getClassdata fills the class names,
 * getdata fetches students for the chosen ClassId and sorts them into the two adapter-backed
 * lists, and getInvite rebuilds the invitation rows by hand. Deleting an invitation posts a
 * request and then calls getInvite again, and onResume calls getInvite too, so the rows always
 * reflect the server after returning from InviteAct.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.StudentInviteAdt;
import com.evdevex.adapter.StudentMantestAdt;
import com.evdevex.adapter.StudentpassAdt;
import com.evdevex.entity.ClassandPhoneentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.Studententity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学生管理
 */
public class StudentmanAct extends BaseActivity implements View.OnClickListener {

	/**
	 * listdata holds the last full response, and listyz and listtg are its pending and approved
	 * subsets. The two adapters hold listyz and listtg by reference, so they are always cleared
	 * and refilled in place, never reassigned.
	 */
	private List<Studententity> listdata = new ArrayList<Studententity>();
    private List<Studententity> listyz = new ArrayList<Studententity>();
	private List<Studententity> listtg = new ArrayList<Studententity>();
	private StudentMantestAdt studentadt;
	private ListViewInScrollView listtesting, listpass;
	private StudentpassAdt passadapter;
	private StudentInviteAdt inviteadter;
	private LinearLayout invite;
	private TextView tvyz,tvytg;
	private List<ClassandPhoneentity> Invitedata = new ArrayList<ClassandPhoneentity>();
	/**
	 * listClass and Classlist stay index-aligned, because Classlist is filled with names in
	 * listClass order. That is what lets a popup position pick the matching class id.
	 */
	private List<MesClassentity> listClass = new ArrayList<MesClassentity>();
	private List<String> Classlist = new ArrayList<String>();
	private EditText editclass;
	/**
	 * ClassId stays null until a class is chosen in the popup, so the first getdata call from init
	 * sends a null classId.
	 */
	private String ClassId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentman);
		initTitleIcon("学生管理", R.drawable.leftback, 0, 0);
		initTitleText("", "邀请");
		init();
		getInvite();
	}

	private void init() {
		editclass = (EditText) findViewById(R.id.edit_setstudent_allclass);
		editclass.setOnClickListener(this);

		listtesting = (ListViewInScrollView) findViewById(R.id.list_student_testing);
		listpass = (ListViewInScrollView) findViewById(R.id.list_student_pass);
		invite = (LinearLayout) findViewById(R.id.invite_layout);
		// The adapters are built over the same list objects that getdata mutates, which is why
		// getdata only needs notifyDataSetChanged afterwards.
		studentadt = new StudentMantestAdt(this, listyz);
		listtesting.setAdapter(studentadt);
		passadapter = new StudentpassAdt(this, listtg);
		listpass.setAdapter(passadapter);
		add.setOnClickListener(this);
		getdata();
		getInvite();
		getClassdata();
		tvyz = (TextView) findViewById(R.id.tv_ddyz);
		tvytg = (TextView) findViewById(R.id.tv_ytg);



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_setstudent_allclass:
			// The popup is made as wide as the class field and lists the names in Classlist, which
			// stays empty until the getClassdata response has arrived.
			final Popuntilsehelp pophelp=new Popuntilsehelp(this, editclass.getWidth());
			pophelp.changeData(Classlist);
			pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
				@Override
				public void onPopupWindowItemClick(int position) {
					editclass.setText(Classlist.get(position));
                    // The position indexes listClass directly. For example, choosing the second
                    // name uses listClass.get(1).getId(), and getdata then reloads the students
                    // for that class.
                    ClassId=listClass.get(position).getId();
					getdata();
				}
			});
			pophelp.showAsDropDown(editclass);

			break;
		case R.id.app_add_click:
			// The "2" passed here is the same tag that getInvite sends as groupid, so invitations
			// made there belong to this list.
			toActivity(this, InviteAct.class, "2");
			break;

		default:
			break;
		}
	}

	/**
	 * The three lists are cleared before the request is sent, so a new class selection replaces
	 * the old students instead of adding to them. Until the response arrives, the adapters are
	 * backed by empty lists.
	 */
	private void getdata() {
		listdata.clear();
		listyz.clear();
		listtg.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("classId",ClassId);
		HttpSender sender = new HttpSender("https://www.app-server.example/app/student/getList",
				"获取学生列表", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {

						HttpBaseList<Studententity> temp = gsonUtil
								.getInstance().json2List(
										data,
										new TypeToken<HttpBaseList<Studententity>>() {
										}.getType());
						if (temp.getList() != null) {
							listdata.addAll(temp.getList());
                        }
						// Any status other than "已审核" counts as pending. For three students with
						// statuses "已审核", something else, and "已审核", listtg gets 2 entries and
						// listyz gets 1.
						for (int i=0;i<listdata.size();i++){
							if (listdata.get(i).getStatus().equals("已审核")){
								listtg.add(listdata.get(i));
							}else {
								listyz.add(listdata.get(i));
							}
						}
                        tvyz.setText("待验证学生:"+listyz.size());
                        tvytg.setText("已通过学生:"+listtg.size());
						studentadt.notifyDataSetChanged();
						passadapter.notifyDataSetChanged();

					}

				});
		sender.send();
		sender.setContext(this);
	}

	private void getInvite() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		// groupid "2" selects the student invitation records, which matches the tag given to
		// InviteAct.
		map.put("groupid", "2");
		HttpSender sender = new HttpSender("https://www.app-server.example/app/publicModule/getInviteRecord",
				"获取邀请记录", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// A "{}" response skips the rebuild entirely, so the rows already shown
						// stay on screen.
						if (!data.equals("{}")) {
							HttpBaseList<ClassandPhoneentity> temp = gsonUtil
									.getInstance().json2List(
											data,
											new TypeToken<HttpBaseList<ClassandPhoneentity>>() {
											}.getType());
							final List<ClassandPhoneentity> list = temp
									.getList();
							// Old rows are removed before rebuilding, because getInvite runs again
							// from onResume and after every delete, and the rows would otherwise
							// repeat.
							invite.removeAllViews();
							if (temp.getList() != null) {
								for (int i = 0; i < list.size(); i++) {
									final ClassandPhoneentity classandPhoneentity = list
											.get(i);
									View v = LayoutInflater.from(self)
											.inflate(
													R.layout.adapter_student_invite,
													null);
									TextView tel = (TextView) v
											.findViewById(R.id.tv_invite_tel);
									TextView grade = (TextView) v
											.findViewById(R.id.tv_invite_grade);
									TextView type = (TextView) v
											.findViewById(R.id.tv_invite_type);
									ImageView delete = (ImageView) v
											.findViewById(R.id.invite_delete);
									tel.setText(classandPhoneentity
											.getTelephone());
									grade.setText(classandPhoneentity
											.getGrade());
									// The registered label is chosen only when getIsRegist()
									// equals the Integer 1; any other value shows the
									// not-registered text.
									type.setText(classandPhoneentity
											.getIsRegist()
											.equals(1) ? "完成注册" : "未完成注册");
									// Each delete listener captures its own record, so a tap
									// removes the invitation shown in that row.
									delete.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											delInvite(classandPhoneentity
													.getId());
										}
									});
									invite.addView(v);
								}
							}
						}

						
					}
				});
		sender.send();
		sender.setContext(this);

	}

	/**
	 * The delete is sent as a POST. Its success handler calls getInvite, so the row disappears
	 * only once the server has confirmed and the list has been refetched.
	 */
	private void delInvite(String id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", id);
		HttpSender sender = new HttpSender("https://www.app-server.example/app/publicModule/delInviteRecord",
				"删除邀请记录", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						getInvite();

					}
				});
		sender.setContext(this);
		sender.sendPost();

	}

	/**
	 * Class names are appended to listClass and Classlist without clearing. Only init calls this
	 * method, so both lists start empty.
	 */
	private void getClassdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.app-server.example/app/schoolClass/getList",
				"获取班级列表", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						HttpBaseList<MesClassentity> temp = gsonUtil
								.getInstance().json2List(
										data,
										new TypeToken<HttpBaseList<MesClassentity>>() {
										}.getType());
						if (temp != null && temp.getList() != null
								&& temp.getList().size() > 0) {
							listClass.addAll(temp.getList());
							for (int i = 0; i < listClass.size(); i++) {
								Classlist.add(listClass.get(i).getName());
							}
						}
					}
				});
		sender.send();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Invitation rows are refetched every time the screen returns to the foreground, so
		// invitations created in InviteAct show up here.
		getInvite();
	}


}
