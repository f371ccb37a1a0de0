/*
 * Shows a paged message list under a header with a month selector and, for accounts whose group id
 * is not "1", class and student filters. onCreate builds the views and starts the class-list
 * request, and the first message page is then fetched from onResume, which resets to page 1 each
 * time the screen comes back. Each filter change, month arrow and pull-down clears Meslists, sets
 * page to 1 and calls getlistData, while a footer pull only advances page, so every reply appends
 * to Meslists. Filter state lives in ClassId and StudentId, and the popup labels line up with
 * listdata and liststudents offset by one.
 */
package com.evdevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.MessageAdapter;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.MesStudentsentity;
import com.evdevex.entity.Messageentity;
import com.evdevex.home.message.MesContentAct;
import com.evdevex.home.message.NewThMessageAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
* @ClassName: MessageAct 
* @Description: 消息界面 
*
 */
public class MessageAct extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,View.OnClickListener{
	private MessageAdapter mesadapter;//消息适配器
	private View headview;
	private AbPullToRefreshView pullview;
	private ListView listview;
	private TextView tv_mes_time;//时间
	private RelativeLayout relayouttime;
	private TextView checkallcla;
	private TextView checkstudent;
	private LinearLayout linearchoose;
	private ImageView imagelast;
	private ImageView imagenext;
	
	private String Strtime;//时间
	private String strtime;
	private List<String> Class = new ArrayList<String>();
	
	/**
	 * Empty string means all classes; set from listdata when a class is picked in the class popup.
	 */
	private String ClassId = "";
	/**
	 * Empty means all students; for group "1" accounts init fills it with the stored child id.
	 */
	private String StudentId = "";
	/**
	 * Popup labels: index 0 is the all-classes entry and index i names listdata.get(i-1); filled
	 * only once a non-empty class list arrives.
	 */
	private List<String> Classlist = new ArrayList<String>();
	/**
	 * Same layout as Classlist: index 0 is the all-students entry and index i names
	 * liststudents.get(i-1).
	 */
	private List<String> Students = new ArrayList<String>();
	private List<MesClassentity> listdata = new ArrayList<MesClassentity>();
	private List<MesStudentsentity> liststudents = new ArrayList<MesStudentsentity>();
	private Popuntilsehelp pophelp;
	private Popuntilsehelp pophelpStudent;
	
	private List<Messageentity> Meslists = new ArrayList<Messageentity>();//消息列表集合
	/**
	 * Next page to request, counted from 1, with pagesize items per page.
	 */
	private int page = 1;
	private int pagesize = 10;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initTitleIcon("消息", R.drawable.icon_home, 0, R.drawable.icon_writebook);
		init();
		getdata();
	}
	@Override
	public void onBackPressed() {
		// When the jpType extra is true, HomeAct is started before the normal back handling closes
		// this screen.
		boolean jpType = getIntent().getBooleanExtra("jpType", false);
		if (jpType) {
			Intent intent = new Intent(this,HomeAct.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt from page 1 on every resume, which also gives the first load after
		// onCreate and the reload after returning from MesContentAct or NewThMessageAct.
		page = 1;
		Meslists.clear();
		getlistData();
	}
	private void init(){
		// Inflated with no parent and added as the list header below, so it scrolls with the items
		// and takes list position 0.
		headview = this.getLayoutInflater().inflate(R.layout.activity_message_head_view, null);
		headview.findViewById(R.id.relayout_mes_time).setOnClickListener(this);
		linearchoose = (LinearLayout) headview.findViewById(R.id.linear_choose_class);
		
		// Group "1" accounts get no class or student choice; their list is scoped to the child id
		// instead.
		if (getUserInfo().getGroupid().equals("1")) {
			linearchoose.setVisibility(View.GONE);
		}
		
		tv_mes_time = (TextView) headview.findViewById(R.id.tv_mes_time);
		tv_mes_time.setOnClickListener(this);
		checkallcla = (TextView) headview.findViewById(R.id.edit_mes_allclass);
		checkstudent = (TextView) headview.findViewById(R.id.edit_mes_allstudents);
		checkallcla.setOnClickListener(this);
		checkstudent.setOnClickListener(this);
		pullview = (AbPullToRefreshView) findViewById(R.id.refresh_message);
		pullview.setOnFooterLoadListener(this);
		pullview.setOnHeaderRefreshListener(this);
		listview = (ListView) findViewById(R.id.list_message);
		listview.addHeaderView(headview);
		mesadapter = new MessageAdapter(this, Meslists);
		listview.setAdapter(mesadapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是头部视图
				if (position < 1) {
					return;
				}
				// Example: tapping position 3 opens the message at Meslists index 2.
				toActivity(MessageAct.this, MesContentAct.class, Meslists.get(position-1).getId());
			}
		});
		
		add.setOnClickListener(this);
		
		imagelast = (ImageView) findViewById(R.id.image_clean_last);
		imagenext = (ImageView) findViewById(R.id.image_clean_next);
		imagelast.setOnClickListener(this);
		imagenext.setOnClickListener(this);
		
		// The month label starts at DateUtil.getMonthNow(), and its text is what getlistData sends
		// as dateInfo.
		tv_mes_time.setText(DateUtil.getMonthNow());
		if (getUserInfo().getGroupid().equals("1")) {
			StudentId = "" + daShared.getChildId();
		}
	}
	
	/**
	 * 	获取消息列表
	 */
	private void getlistData(){
		// Builds the request from the current page, filters and month text. Only doSuccess is
		// overridden here, so Meslists and the pull indicators change only when that callback
		// runs.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("page", String.valueOf(page));
		map.put("limit", String.valueOf(pagesize));
		// For group "1" only studentId is sent, so neither the class filter nor the shown month
		// goes into that request.
		if (getUserInfo().getGroupid().equals("1")) {//家长新号
			map.put("studentId", daShared.getChildId());
		}else{
			map.put("classId", ClassId);
			map.put("studentId", StudentId);
			map.put("dateInfo", tv_mes_time.getText().toString());
		}
		
		HttpSender sender = new HttpSender("https://www.schoolnotes.example/app/message/getList", "消息列表", map, new MyOnHttpResListener(){
			
			@Override
			public void doSuccess(String data, String name,String info, int status) {
				HttpBaseList<Messageentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<Messageentity>>() {}.getType());
				if (temp != null && temp.getList() != null && temp.getList().size() > 0){
					// Appended, not replaced: the callers clear Meslists for a fresh query before
					// this request is sent.
					Meslists.addAll(temp.getList());
				}
				// Both pull animations finish even when the page came back empty.
				mesadapter.setDeviceList(Meslists);
				pullview.onFooterLoadFinish();
				pullview.onHeaderRefreshFinish();	
			}
		});
		sender.send();
		sender.setContext(this);
	}

	
	
	/**
	 * Loads the classes once, from onCreate; the class popup built from Classlist has no entries
	 * until this reply brings at least one class.
	 */
	private void getdata(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.schoolnotes.example/app/schoolClass/getList", "获取班级列表", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info,int status) {
				HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesClassentity>>() {}.getType());
				if (temp != null && temp.getList() != null && temp.getList().size() > 0){
					listdata.addAll(temp.getList());
					// The all-classes label goes in first, so popup position p maps to listdata
					// index p-1.
					Classlist.add(0, "全部班级");
					for (int i = 0;i<listdata.size();i++) {
						Classlist.add(listdata.get(i).getName());
					}
				}
			}
		});
		sender.send();
	}
	/**
	 * 	获取班级的学生列表
	 */
	private void getStudents(String classid){
		// Both lists are cleared before sending, so while the request is pending, or after a "{}"
		// reply, the student popup has no entries.
		Students.clear();
		liststudents.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("classId", classid);
		HttpSender sender = new HttpSender("https://www.schoolnotes.example/app/student/getSelectList", "获取学生列表", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name,String info, int status) {
				// A bare "{}" reply means the class has no students. A reply for a class no longer
				// chosen is dropped; any other reply is parsed and replaces the lists.
				if (!data.equals("{}") && classid.equals(ClassId)) {
					HttpBaseList<MesStudentsentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesStudentsentity>>() {}.getType());
					Students.clear();
					liststudents.clear();
					liststudents.addAll(temp.getList());
					Students.add(0, "所有学生");
					for (int i = 0;i<liststudents.size();i++) {
						Students.add(liststudents.get(i).getName());
					}
				}
			}
		});
		sender.send();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mes_time://日期选择
			TimePickerDialog tiDialog = new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {
				@Override
				public void finish(String str) {
					// The picked string is split on "-" and its first two parts kept, so a Y-M-D
					// pick becomes Y-M; this choice updates the label but does not reload the
					// list.
					String[] temp = str.split("-");
					Strtime = temp[0] + "-" + temp[1];
					tv_mes_time.setText(Strtime);
				}
			});
			tiDialog.show();
			break;
		case  R.id.edit_mes_allclass://选择班级
			// A new popup is built on each tap, as wide as the label, from the current Classlist.
			pophelp = new Popuntilsehelp(this,checkallcla.getWidth());
			pophelp.changeData(Classlist);
			pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {	
				@Override
				public void onPopupWindowItemClick(int position) {
					// Position 0 clears the class filter; position 2, for example, shows
					// Classlist.get(2) and uses listdata.get(1).getId().
					if (position == 0) {
						ClassId = "";
						checkallcla.setText("全部班级");
					}else{
						checkallcla.setText(Classlist.get(position));
						ClassId = listdata.get(position-1).getId();
					}
					// Changing class always resets the student filter, refetches that class's
					// students (with an empty id for all classes) and reloads page 1.
					checkstudent.setText("所有学生");
					StudentId = "";
					getStudents(ClassId);
					page = 1;
					Meslists.clear();
					getlistData();
				}
			});
			pophelp.showAsDropDown(checkallcla);
			
			break;
		case R.id.edit_mes_allstudents://选择学生
			// Students can only be chosen after a specific class, since Students is filled per
			// class id.
			if(StringUtil.isBlank(ClassId)){
				toast("请先选择班级");
				return;
			}
			pophelpStudent = new Popuntilsehelp(this,checkstudent.getWidth());
			pophelpStudent.changeData(Students);
			pophelpStudent.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {	
				@Override
				public void onPopupWindowItemClick(int position) {
					if (position == 0) {
						checkstudent.setText("所有学生");
						StudentId = "";
					}else{
						checkstudent.setText(Students.get(position));
						StudentId = liststudents.get(position-1).getId();
					}
					page = 1;
					Meslists.clear();
					getlistData();
				}
			});
			pophelpStudent.showAsDropDown(checkstudent);
			
			break;
		case R.id.image_clean_last:
			// The shown month text is passed to DateUtil, the returned text replaces it, and page
			// 1 is reloaded for it.
			Strtime = DateUtil.dateFormat(tv_mes_time.getText().toString());
			tv_mes_time.setText(Strtime);
			page = 1;
			Meslists.clear();
			getlistData();
			break;
		case R.id.image_clean_next:
			Strtime = DateUtil.adddateFormat(tv_mes_time.getText().toString());
			tv_mes_time.setText(Strtime);
			page = 1;
			Meslists.clear();
			getlistData();
			break;
		case R.id.app_add_click:
			toActivity(this, NewThMessageAct.class);
			break;
		default:
			break;
		}
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// No upper bound is checked; a page that comes back empty just leaves Meslists as it was.
		page++;
		getlistData();
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		page = 1;
		Meslists.clear();
		getlistData();
	}
}
