/*
 * Shows a month calendar of attendance roll-call sheets for one class and sends taps to the
 * screens that create, edit or view them. init wires up the calendar, the month arrows, the class
 * picker and the title buttons. getdata loads the class list that the picker uses, and getSigndata
 * reloads the current month's sheets whenever the class or month changes. The title text
 * tvrilititle also acts as shared state: it holds the displayed "year-month", is parsed for
 * navigation and is sent as the month filter. ClassId starts as the user's grade id and is
 * replaced when a class is picked.
 */
package com.evdevex.home.bookletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.Signentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.TjActivity;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.KCalendar;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class RilinameAct extends BaseActivity implements View.OnClickListener {
	private TextView tvcheck, tvcreate, tvrilititle,tvwrite;
	private LinearLayout linearsm, linearlast, linearnext;
	private KCalendar kcalendar;
	private RelativeLayout relaycheck;
	private Popuntilsehelp pophelp;
	/**
	 * getdata fills listclass and classes in the same order, so one picker position indexes both
	 * lists.
	 */
	private List<MesClassentity> listclass = new ArrayList<MesClassentity>();
	/**
	 * Holds the sheets for the displayed month. It is non-empty only after a successful
	 * getSigndata, and onResume uses that as the sign that a month has been loaded.
	 */
	private List<Signentity> listcheck = new ArrayList<Signentity>();
	private List<String> classes = new ArrayList<String>();
	/**
	 * Holds the dates of finished sheets (finish equal to "1") in the displayed month, rebuilt on
	 * every getSigndata call.
	 */
	private List<String> Signdate = new ArrayList<String>();
	private String ClassId;
	/**
	 * Calendar.MONTH is zero-based, so mMonth + 1 is the current month number, used to block
	 * forward navigation.
	 */
	private int mMonth;
	String date = null;
	final Calendar c = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riliname);
		initTitleIcon("点名册", R.drawable.leftback, 0, 0);
		initTitleText("", "统计");
		init();
		getdata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the marks when returning from a child screen, but only if a month was loaded
		// before. onCreate does not call getSigndata, so the first fetch waits for a class pick or
		// a month change.
		if (listcheck.size() > 0) {
			getSigndata();
		}
	}

	private void init() {
		mMonth = c.get(Calendar.MONTH);
		ClassId = getUserInfo().getGradeId();
		tvcheck = (TextView) findViewById(R.id.edit_mes_allclass);
		tvcheck.setOnClickListener(this);
		tvcreate = (TextView) findViewById(R.id.tv_createname);
		tvcreate.setOnClickListener(this);

		linearsm = (LinearLayout) findViewById(R.id.linear_shuoming);
		kcalendar = (KCalendar) findViewById(R.id.calendar);
		tvrilititle = (TextView) findViewById(R.id.tv_riliman_time);
		linearlast = (LinearLayout) findViewById(R.id.linear_calendar_last);
		linearnext = (LinearLayout) findViewById(R.id.linear_calendar_next);
		tvwrite=(TextView) findViewById(R.id.tv_write);
		
		// The first title is "year-month", the format that getSigndata sends as dateInfo and that
		// the next-month handler splits on "-".
		tvrilititle.setText(kcalendar.getCalendarYear() + "-" + kcalendar.getCalendarMonth());
		if (date != null) {
			int years = Integer.parseInt(date.substring(0,date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-")+1,date.lastIndexOf("-")));
			tvrilititle.setText(years+"年"+month+"月");
			kcalendar.showCalendar(years, month);
			kcalendar.setCalendarDayBgColor(date,R.drawable.icon_kq);
		}
		// Handles each tapped cell. A past date in the previous or next month flips the calendar
		// there and reloads. Any other past date, or today, opens JtcqlAct with that date. A
		// future date only shows a toast.
		kcalendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1,dateFormat.lastIndexOf("-")));
				// 判断是否是未来日期
				int numb = DateUtil.compare_date(DateUtil.getDateNow(), dateFormat);
				// The branches treat 1 as a day before today, -1 as a future day and 0 as today.
				if (numb == 1) {
					// A month difference of 1, or -11 across a year boundary, means the tap hit a
					// leading cell of the previous month. For example, showing January (1) and
					// tapping a December day gives 1 - 12 = -11.
					if (kcalendar.getCalendarMonth() - month == 1
							|| kcalendar.getCalendarMonth() - month == -11) {
						// 跳到上一个月份
						kcalendar.lastMonth();
						getSigndata();
					} else if (month - kcalendar.getCalendarMonth() == 1
							|| month - kcalendar.getCalendarMonth() == -11) {
						// 说明点击了下个月的日期，跳转到下一个月
						kcalendar.nextMonth();
						getSigndata();
					} else {
						// Stores the tapped date in the field before opening JtcqlAct; the today
						// branch below passes dateFormat directly instead.
						date = dateFormat;
						Intent intent = new Intent();
						// Here "bundle" carries the class id, while the create-sheet button reuses
						// the same key for the class name.
						intent.putExtra("bundle", ClassId);
						intent.putExtra("date", date);
						intent.putExtra("classname", tvcheck.getText().toString());
						intent.setClass(RilinameAct.this, JtcqlAct.class);
						startActivity(intent);
					}
				} else if (numb == -1) {
					_Toast.show("不能创建未来名单!");
				} else if (numb == 0) {
					Intent intent = new Intent();
					intent.putExtra("bundle", ClassId);
					intent.putExtra("date", dateFormat);
					intent.putExtra("classname", tvcheck.getText().toString());
					intent.setClass(RilinameAct.this, JtcqlAct.class);
					startActivity(intent);
				}
			}
		});
		// 监听当前月份的改变
		kcalendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
					// getSigndata reads its month filter from this title text, so navigation
					// followed by a reload depends on this listener keeping the title current.
					tvrilititle.setText(year + "-" + month);
			}
		});
		linearlast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kcalendar.lastMonth();
				getSigndata();
			}
		});
		linearnext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the month number from the "year-month" title. A title ending in "-5"
				// yields 5, and if mMonth is 4 (zero-based), moving forward is refused.
				int month = Integer.valueOf(tvrilititle.getText().toString().split("-")[1]);
					if (mMonth + 1 == month) {
						_Toast.show("不能创建未来的点名册!");
					} else {
						kcalendar.nextMonth();
						getSigndata();
					}
			}
		});
		// The inherited add view opens the statistics screen TjActivity for the current class.
		// Without a class id it only shows a toast.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isBlank(ClassId)) {
					Intent intent = new Intent();
					intent.putExtra("bundle", ClassId);
					intent.putExtra("name", tvcheck.getText().toString());
					intent.setClass(RilinameAct.this, TjActivity.class);
					startActivity(intent);
				} else {
					_Toast.show("请选择班级!");
				}

			}
		});
	}

	/**
	 * Fetches the user's classes. On success, the names are appended to classes in the same order
	 * as listclass. An empty or missing list leaves listclass empty.
	 */
	private void getdata() {
		listclass.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://notebook.example/app/schoolClass/getList",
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
							listclass.addAll(temp.getList());
							for (int i = 0; i < listclass.size(); i++) {
								classes.add(listclass.get(i).getName());
							}
						}
					}
				});
		sender.send();
	}

	private void getSigndata() {
		// Old marks and lists are cleared before the request, so a failed or empty response leaves
		// no marks from the previous month or class.
		kcalendar.removeAllMarks();
		listcheck.clear();
		Signdate.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("classId", ClassId);
		map.put("dateInfo", tvrilititle.getText().toString());
		HttpSender sender = new HttpSender("https://notebook.example/app/eventSign/getSignForm",
				"获取签到列表", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
										  int status) {
						HttpBaseList<Signentity> temp = gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<HttpBaseList<Signentity>>() {
										}.getType());
						if (temp != null) {
							// A success with an empty list changes no visibility, so whatever was
							// shown before stays on screen.
							if (temp.getList().size() > 0) {
								listcheck.addAll(temp.getList());
								linearsm.setVisibility(View.VISIBLE);
								tvcreate.setText("编辑本月名单");
								for (int i = 0; i < listcheck.size(); i++) {
									if (listcheck.get(i).getFinish()
											.equals("1")) {
										Signdate.add(listcheck.get(i).getDateInfo());
									}
								}
								String today = DateUtil.getDateNow();
								if (Signdate != null && Signdate.size() > 0) {
									// Today's finished sheet is removed from Signdate and marked
									// on its own with icon_kq, so the addMarks call below does not
									// also give it the icon_yk mark.
									if (Signdate.contains(today)) {
										Signdate.remove(today);
										List<String> todayList = new ArrayList<String>();
										todayList.add(today);
										kcalendar.addMarks(todayList,R.drawable.icon_kq);
									}
									kcalendar.addMarks(Signdate, R.drawable.icon_yk);
								}
								kcalendar.setVisibility(View.VISIBLE);
								tvwrite.setVisibility(View.GONE);
							}
						}
					}
					@Override
					public void doFailure(String data, String name, String info, int status) {
						// Any failure is treated as no calendar for this month: the create button
						// text switches, and the calendar and legend are hidden in favour of
						// tvwrite.
						_Toast.show("尚未创建日历!");
						tvcreate.setText("创建本月名单");
						kcalendar.setVisibility(View.GONE);
						linearsm.setVisibility(View.GONE);
						tvwrite.setVisibility(View.VISIBLE);
					}
				});
		sender.send();
		sender.setContext(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_mes_allclass:
			pophelp = new Popuntilsehelp(RilinameAct.this, tvcheck.getWidth());
			pophelp.changeData(classes);
			pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
				@Override
				public void onPopupWindowItemClick(int position) {
					tvcheck.setText(classes.get(position));
					// The popup position indexes both classes and listclass, which getdata fills
					// in the same order.
					ClassId = listclass.get(position).getId();
					getSigndata();
				}
			});
			pophelp.showAsDropDown(tvcheck);
			break;
		case R.id.tv_createname:
			if (!StringUtil.isBlank(ClassId)){
				Intent intent = new Intent();
				// This screen gets the class id under "id", the "year-month" title as date and the
				// class name under "bundle", unlike the JtcqlAct intents.
				intent.putExtra("id", ClassId);
				intent.putExtra("date", tvrilititle.getText().toString());
				intent.putExtra("bundle", tvcheck.getText().toString());
				intent.setClass(RilinameAct.this, ConCreatnameAct.class);
				startActivity(intent);
			}else {
				_Toast.show("请选择班级!");
			}
			break;
		default:
			break;
		}
	}

}
