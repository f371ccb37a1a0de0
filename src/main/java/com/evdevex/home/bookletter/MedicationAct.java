/*
 * Shows a paged list of medication records for one month, with a header row holding the month and
 * class filters. onCreate builds the views and loads the class list once. onResume and every
 * filter change set page to 1, clear listdata and call getdata. Pulling the footer increments page
 * and appends the next batch of 10. listdata is shared with the adapter, so each response is
 * appended and then rebound with setDeviceList. Users whose group id is "1" get their class and
 * student from shared storage, and only they can open the create screen through add.
 */
package com.evdevex.home.bookletter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.MedicationAdter;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.Sixentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用药请求
 * 
 */
public class MedicationAct extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener{
	private TextView tvstudents,tvdate;
	private ImageView image_clean_last,image_clean_next;
	private ListView listview;
	private AbPullToRefreshView pullview;
	private MedicationAdter medicationadt;
	private View view;
	/**
	 * getClasses fills listclass and list in the same order, so popup index i names entry i of
	 * listclass; the class picker depends on that match.
	 */
	private List<MesClassentity> listclass=new ArrayList<MesClassentity>();
	private List<Sixentity> listdata=new ArrayList<Sixentity>();
	private List<String> list=new ArrayList<String>();
	/**
	 * For users outside group "1", ClassId stays null until a class is picked, and that null is
	 * what the first request sends as classId.
	 */
	private String ClassId,date;
	/**
	 * One-based page number sent with every request; refreshes set it back to 1 and footer loads
	 * increment it.
	 */
	private	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medication);
		// Both branches use the same title; only group "1" gets the extra right-hand icon.
		if (getUserInfo().getGroupid().equals("1")) {
			initTitleIcon("服药请求", R.drawable.leftback, 0, R.drawable.icon_headhua);
		} else {
			initTitleIcon("服药请求", R.drawable.leftback, 0, 0);
		}
		init();
		getClasses();
	}

	@Override
	protected void onResume() {
		// Reloading from page 1 on every resume shows fresh rows after returning from another
		// screen; clearing first keeps page 1 from being appended twice.
		listdata.clear();
		page=1;
		getdata();
		super.onResume();
	}

	private void init() {
		pullview=(AbPullToRefreshView) findViewById(R.id.pullview_medica);
		pullview.setOnFooterLoadListener(this);
		pullview.setOnHeaderRefreshListener(this);
		listview=(ListView) findViewById(R.id.list_medication);
		// The header is inflated without a parent and added before setAdapter, so every list
		// position is shifted by one.
		view=getLayoutInflater().inflate(R.layout.view_head_medication, null);
		tvstudents=(TextView)view.findViewById(R.id.tv_choose_student);

		if (getUserInfo().getGroupid().equals("1")) {
			view.findViewById(R.id.rl_student).setVisibility(View.GONE);
		}else{
			tvstudents.setText("全部学生");
		}
		tvstudents.setOnClickListener(this);
		tvdate=(TextView) view.findViewById(R.id.tv_mes_time);
		tvdate.setOnClickListener(this);
		// The month text is the only source of the dateInfo filter, and getdata reads it on each
		// request.
		tvdate.setText(DateUtil.getMonthNow());
		image_clean_last = (ImageView) view.findViewById(R.id.image_clean_last);
		image_clean_next = (ImageView) view.findViewById(R.id.image_clean_next);
		image_clean_last.setOnClickListener(this);
		image_clean_next.setOnClickListener(this);
		add.setOnClickListener(this);
		medicationadt=new MedicationAdter(this, listdata);
		listview.addHeaderView(view);
		listview.setAdapter(medicationadt);
		if (getUserInfo().getGroupid().equals("1")){
			// For group "1" the class comes from shared storage and the student row is hidden, so
			// ClassId never changes for those users.
			ClassId = daShared.getChildClassId();
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so position n maps to listdata index n-1; for example,
				// tapping position 3 opens listdata.get(2).
				if (position!=0) {
					toActivity(MedicationAct.this, SixDetailsAct.class, listdata.get(position-1).getId());
				}
			}
		});
	}

//	获取班级信息
	private void getClasses() {
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender=new HttpSender("https://www.school-app.example/app/schoolClass/getList", "获取班级列表", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// Names are appended to list in listclass order; this runs once from onCreate, so
				// neither list is cleared first.
				HttpBaseList<MesClassentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesClassentity>>() {}.getType());
				if (temp.getList()!=null) {
					listclass.addAll(temp.getList());
				}
				for (int i = 0; i < listclass.size(); i++) {
					list.add(listclass.get(i).getName());
				}			
			}
		});
		sender.send();
	}
	
	
	//	获取数据
	private void getdata() {
		HashMap<String, Object> map=new HashMap<String,Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("page", String.valueOf(page));
		map.put("limit",String.valueOf(10));
		map.put("dateInfo",tvdate.getText().toString());
		map.put("classId",ClassId);
		if (getUserInfo().getGroupid().equals("1")) {
			String json=daShared.getShared().getString(getUserId_2(), null);
			map.put("studentId",gsonUtil.getInstance().getValue(json, "id"));
		}
		HttpSender sender=new HttpSender("https://www.school-app.example/app/eventMedicine/getList", "获取喂药列表", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// An empty-object response means this page has no rows; the list is still rebound
				// so a cleared list empties the screen, and both pull indicators are stopped.
				if (data.equals("{}")) {
					pullview.onHeaderRefreshFinish();
					pullview.onFooterLoadFinish();
					medicationadt.setDeviceList((ArrayList<Sixentity>)listdata);
				}else {
					HttpBaseList<Sixentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<Sixentity>>() {}.getType());
					// Non-empty pages are appended, so with a limit of 10, loading page 3 leaves
					// at most 30 rows.
					if (temp!=null&&temp.getList().size()>0) {
						listdata.addAll(temp.getList());
					}
					medicationadt.setDeviceList((ArrayList<Sixentity>)listdata);
					pullview.onFooterLoadFinish();
					pullview.onHeaderRefreshFinish();
				}
			}
		});
		sender.send();
		sender.setContext(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_clean_last:
			// The previous and next arrows shift the month text through DateUtil and then reload
			// from page 1.
			date=DateUtil.dateFormat(tvdate.getText().toString());
			tvdate.setText(date);
			onHeaderRefresh(pullview);

			break;
		case R.id.image_clean_next:
			date=DateUtil.adddateFormat(tvdate.getText().toString());
			tvdate.setText(date);
			onHeaderRefresh(pullview);
			break;
		case R.id.tv_choose_student:		//选择班级
			Popuntilsehelp popuntilsehelp=new Popuntilsehelp(this, tvstudents.getWidth());
			popuntilsehelp.changeData(list);
			popuntilsehelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
				
				@Override
				public void onPopupWindowItemClick(int position) {
					tvstudents.setText(list.get(position));
					ClassId=listclass.get(position).getId();
					onHeaderRefresh(pullview);
				}
			});
			popuntilsehelp.showAsDropDown(tvstudents);
			break;
		case R.id.tv_mes_time:
			TimePickerDialog tiDialog = new TimePickerDialog(this,false, new TimePickerDialog.TimePickerDismissCallback() {
				@Override
				public void finish(String value) {
					// Only the first two dash-separated parts of the picked value, the year and
					// the month, are kept as the filter text.
					String[] temp = value.split("-");
					date = temp[0] + "-" + temp[1];
					tvdate.setText(date);
					onHeaderRefresh(pullview);
				}
			});
			
			tiDialog.show();
			break;
		case R.id.app_add_click:
			// Only group "1" can open the create screen; for other users a click on add does
			// nothing.
			if (getUserInfo().getGroupid().equals("1")) {
				toActivity(this, SendSixAct.class);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		  // page and listdata must be reset before getdata, because its success callback appends
		  // to listdata.
		  page = 1;
             listdata.clear();
             getdata();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		 // A footer load keeps the existing rows and asks for the next page.
		 page += 1;
         getdata();
	}
}
