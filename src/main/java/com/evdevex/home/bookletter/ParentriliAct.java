/*
 * Shows one student's attendance for a month as calendar marks, with a summary of the month's
 * counts below. onCreate reads the id and name from the intent and then starts three independent
 * requests: the child list for the picker, the per-day sign records and the month totals. Both
 * month requests take the month from tvdate, which the calendar listener rewrites whenever the
 * month changes. Picking another child swaps studentId, clears the stored records and the calendar
 * marks, and reloads both month requests.
 */
package com.evdevex.home.bookletter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.NameandIdentity;
import com.evdevex.entity.ParentRilientity;
import com.evdevex.entity.ParentSignentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.KCalendar;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 家长端日历
 * 
 *
 */
public class ParentriliAct extends BaseActivity implements View.OnClickListener{
	private TextView tv1,tv2,tv3,tv4,tvdate;
	private KCalendar lcalender;
	private List<String> list=new ArrayList<String>();
	private List<NameandIdentity> listdata=new ArrayList<NameandIdentity>();
	/**
	 * Sign records collected across calls; getdata rebuilds the four mark lists from all of them,
	 * not only from the latest response.
	 */
	private List<ParentRilientity> Signdata=new ArrayList<ParentRilientity>();
	private String date,studentId,name;
	private ParentSignentity parententity;
	private ParentRilientity parentity;
	private LinearLayout linlast,linnext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parentrili);
		initTitleIcon("点名册", R.drawable.leftback, 0, 0);
		date=getIntent().getStringExtra("date");
		studentId=getIntent().getStringExtra("id");
		name=getIntent().getStringExtra("name");
		init();
		getChilds();	
		getdata();
		getqueqindata();
	}

	private void init() {
		// The id from the intent takes precedence; if it is missing, the child id from shared
		// storage is used, converted to text.
		if (studentId==null) {
			studentId=String.valueOf(daShared.getChildId());
		}
		lcalender=(KCalendar) findViewById(R.id.calendar_parent);
		linlast=(LinearLayout) findViewById(R.id.linear_calendar_last);
		linnext=(LinearLayout) findViewById(R.id.linear_calendar_next);
		linlast.setOnClickListener(this);
		linnext.setOnClickListener(this);
		tv1=(TextView) findViewById(R.id.tv_parent_kq1);
		tv2=(TextView) findViewById(R.id.tv_parent_kq2);
		tv3=(TextView) findViewById(R.id.tv_parent_kq3);
		tv4=(TextView) findViewById(R.id.edit_parent_kids);
		tv4.setOnClickListener(this);
		// Group "1" sees the user name from shared storage; other users see the name passed in the
		// intent.
		if (getUserInfo().getGroupid().equals("1")) {
			tv4.setText(daShared.getUserName());
		}else {
			tv4.setText(name);
		}
		tvdate=(TextView) findViewById(R.id.tv_riliman_time);
		tvdate.setText(DateUtil.getMonthNow());
		 
		lcalender.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			
			@Override
			public void onCalendarDateChanged(int year, int month) {
				// The month is written as year-month with no zero padding, so month 5 gives "Y-5",
				// and this text becomes the dateTime and dateInfo parameters.
				tvdate.setText(year+"-"+month);
			}
		});
	}
	
	
	private void getdata(){
		HashMap<String, Object> map=new HashMap<String,Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("studentId", studentId);
		map.put("dateTime", tvdate.getText().toString());
		HttpSender sender=new HttpSender("https://www.school-app.example/app/eventSign/signCalendar", "获取家长签到数据...", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// An empty-object response means there are no records, and the server's info
				// message is shown as a toast instead.
				if (!data.equals("{}")) {
					HttpBaseList<ParentRilientity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<ParentRilientity>>() {}.getType());
					Signdata.addAll(temp.getList());
					List<String> list=new ArrayList<String>();    		//出勤天数
					List<String> listSick=new ArrayList<String>();		//病假
					List<String> listPersonal=new ArrayList<String>();		//事假
					List<String> listAbsent=new ArrayList<String>();		//缺勤
					// Each record goes into one of four lists by its sign type; types matching
					// none of the four labels get no mark.
					for (int i = 0; i < Signdata.size(); i++) {
						if (Signdata.get(i).getSignType().equals("出席")) {
							list.add(Signdata.get(i).getDateInfo());
						}else if (Signdata.get(i).getSignType().equals("病假")) {
							listSick.add(Signdata.get(i).getDateInfo());
						}else if (Signdata.get(i).getSignType().equals("事假")) {
							listPersonal.add(Signdata.get(i).getDateInfo());
						}else if (Signdata.get(i).getSignType().equals("未出席")) {
							listAbsent.add(Signdata.get(i).getDateInfo());
						}
						}
					// Each non-empty list is marked with its own drawable, so a day's icon shows
					// its attendance type.
					if (list!=null&&list.size()>0) {
						lcalender.addMarks(list,R.drawable.cq01);
					}
					if (listSick!=null&&listSick.size()>0) {
						lcalender.addMarks(listSick,R.drawable.cq03);
					}
					if (listPersonal!=null&&listPersonal.size()>0) {
						lcalender.addMarks(listPersonal,R.drawable.cq04);
					}
					if (listAbsent!=null&&listAbsent.size()>0) {
						lcalender.addMarks(listAbsent,R.drawable.cq02);
					}				
				}else {
					_Toast.show(info);
				}
			}
		});
		sender.send();
		sender.setContext(this);
	}
	
//	签到统计
	private void getqueqindata() {
		HashMap<String, Object> map=new HashMap<String,Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("studentId", studentId);
		map.put("dateInfo", tvdate.getText().toString());
		HttpSender sender=new HttpSender("https://www.school-app.example/app/eventSign/getStudentCount", "获取签到", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				parententity=gsonUtil.getInstance().json2Bean(data, ParentSignentity.class);
				// The ratio is the signed count over the day count; for example, 18 signed out of
				// 22 days shows "18/22".
				tv1.setText("本月孩子出勤天数比:"+parententity.getSignNum()+"/"+parententity.getDayNum());
				tv2.setText("本月孩子未出席详情:");
				tv3.setText("缺勤:"+parententity.getNoSignNum()+"   病假:"+parententity.getSickNum()+"   事假:"+parententity.getCaseNum()+"    其他:"+parententity.getOtherNum());
			}
		});
		sender.send();
		sender.setContext(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.linear_calendar_last:
			// The calendar moves first, and both requests then read the month from tvdate.
			lcalender.lastMonth();
			getdata();
			getqueqindata();
			break;
		case R.id.linear_calendar_next:		
			lcalender.nextMonth();
			getdata();
			getqueqindata();
			break;
		case R.id.edit_parent_kids:
			Popuntilsehelp popuntilsehelp=new Popuntilsehelp(this, tv4.getWidth());
			popuntilsehelp.changeData(list);
			popuntilsehelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {

				@Override
				public void onPopupWindowItemClick(int position) {
					tv4.setText(list.get(position));
					// listdata and list are filled in the same order, so the popup position
					// selects the id of the child whose name was tapped.
					studentId=listdata.get(position).getId();
					// Clearing the records and the marks before reloading keeps the previous
					// child's days off the calendar.
					Signdata.clear();
					lcalender.removeAllMarks();
					getdata();
					getqueqindata();
				}
			});
			popuntilsehelp.showAsDropDown(tv4);
			break;
		default:
			break;
		}
	}
	
	private void getChilds() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender=new HttpSender("https://www.school-app.example/app/student/getSelectList", "获取孩子列表", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<NameandIdentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<NameandIdentity>>() {}.getType());
				// Names are copied in listdata order to feed the picker; this runs only once, from
				// onCreate.
				listdata.addAll(temp.getList());
				for (int i = 0; i < listdata.size(); i++) {
					list.add(listdata.get(i).getName());
				}
			}
		});
		sender.send();
		sender.setContext(this);
	}
}
