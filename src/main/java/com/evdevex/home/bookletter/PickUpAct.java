/*
 * Lists pick-up records for the month shown in the month label, filtered by the chosen class and
 * the stored child id, and pages through them from the server. The class list is fetched once at
 * start and feeds a drop-down chooser. Changing the month, picking a class, choosing a date or
 * pulling down all follow the same reset: clear listdata, set page to 1, fetch again. Pulling up
 * instead raises page and appends. Tapping a row opens PickUpDetaAct, and a returned result of
 * 549, or 33 for request 38, reloads from page 1.
 */
package com.evdevex.home.bookletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.Pickupadt;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.EventTransferentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.Popuntilsehelp;
import com.evdevex.view.Popuntilsehelp.OnPopupWindowClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickUpAct extends BaseActivity implements OnClickListener,OnHeaderRefreshListener,OnFooterLoadListener {
	private ListViewInScrollView listview;
	private TextView tvchoosename,tvchoosetime;
	private AbPullToRefreshView abpullview;
	private ImageView imageleft,imageright;
	/**
	 * listclass and list run in parallel: list holds the names of listclass in the same order, so
	 * a popup position indexes both.
	 */
	private List<MesClassentity> listclass = new ArrayList<MesClassentity>();
	private Popuntilsehelp pophelp;
	private RelativeLayout relayout;
	private List<String> list = new ArrayList<String>();
	
	private Pickupadt pickadt;
	/**
	 * Shared with pickadt, which renders this same list, so changes only show after
	 * notifyDataSetChanged.
	 */
	private List<EventTransferentity> listdata = new ArrayList<EventTransferentity>();
	/**
	 * Starts at 1 and is sent as text with a page size of "10".
	 */
	private int page = 1;
	private String pagesize = "10";
	private String date;
	/**
	 * Stays null until a class is picked, and is sent as null until then.
	 */
	private String classId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup);
		// Only group id "1" gets the extra right title icon, and only that group acts on the add
		// click.
		if("1".equals(getUserInfo().getGroupid())){
			initTitleIcon("接送请求", R.drawable.leftback, 0, R.drawable.icon_headhua);
		}else{
			initTitleIcon("接送请求", R.drawable.leftback, 0, 0);
		}
		init();
		add.setOnClickListener(this);
		getClasses();
		getdata();
	}
	private void init() {
		relayout = (RelativeLayout) findViewById(R.id.relayout_choos);
		// Group id "1" never sees the class chooser row.
		if(getUserInfo().getGroupid().equals("1")){
			relayout.setVisibility(View.GONE);
		}
		tvchoosename = (TextView) findViewById(R.id.edit_pick_allclass);
		listview = (ListViewInScrollView) findViewById(R.id.list_pickup);
		tvchoosetime = (TextView) findViewById(R.id.tv_choose_times);
		// The label text is also the dateInfo filter sent in getdata, so every change to it must
		// keep the format DateUtil produces.
		tvchoosetime.setText(DateUtil.getMonthNow());
		abpullview = (AbPullToRefreshView) findViewById(R.id.pullvew);
		imageleft = (ImageView) findViewById(R.id.pick_left);
		imageright = (ImageView) findViewById(R.id.pick_right);
		imageleft.setOnClickListener(this);
		imageright.setOnClickListener(this);
		abpullview.setOnHeaderRefreshListener(this);
		abpullview.setOnFooterLoadListener(this);
		pickadt = new Pickupadt(PickUpAct.this, listdata);
		tvchoosename.setOnClickListener(this);
		tvchoosetime.setOnClickListener(this);
		listview.setAdapter(pickadt);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The position indexes listdata directly because the adapter shows that same list;
				// request code 547 is never checked when the result comes back.
				bundle.putSerializable("bundle", listdata.get(position));
				toResultActivity(PickUpAct.this, PickUpDetaAct.class, bundle, 547);
			}
		});
	}
	private void getClasses() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid",getUserId_2());
		map.put("token",getUserToken());
		HttpSender sender = new HttpSender("https://www.api-host.example/app/schoolClass/getList","获取班级列表", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// Gson needs a TypeToken to keep the generic element type of the wrapper.
				HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(data,new TypeToken<HttpBaseList<MesClassentity>>(){}.getType()); 
				if(temp.getList()!=null){
					listclass.addAll(temp.getList());
				}
				// Rebuilds the name entries from all of listclass after each reply, which keeps
				// list index-aligned with listclass.
				for(int i = 0;i<listclass.size();i++){
		    		list.add(listclass.get(i).getName());
		    	}
			}
		});
		sender.send();
	}
	private void getdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid",getUserId_2());
		map.put("token",getUserToken());
		map.put("page",String.valueOf(page));
		map.put("limit",pagesize);
		// Reads the filter from the label rather than from date.
		map.put("dateInfo",tvchoosetime.getText().toString());
		map.put("classId",classId);
		map.put("studentId", daShared.getChildId());
		HttpSender sender = new HttpSender("https://www.api-host.example/app/eventTransfer/getList","获取接送列表", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// Both indicators are stopped because either a pull-down or a pull-up may have
				// started this request.
				abpullview.onFooterLoadFinish();
				abpullview.onHeaderRefreshFinish();
				if(data!=null){
					HttpBaseList<EventTransferentity> temp = gsonUtil.getInstance().json2List(data,new TypeToken<HttpBaseList<EventTransferentity>>(){}.getType()); 
					// An empty or missing page keeps the rows already shown and only shows a
					// toast.
					if(temp.getList()!=null && temp.getList().size()>0){
						listdata.addAll(temp.getList());
					}else{
						_Toast.show("没有数据了!");
					}
					pickadt.notifyDataSetChanged();
				}else{
					_Toast.show(info);
				}
			}
		});
		sender.send();
		sender.setContext(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_add_click:
			if(getUserInfo().getGroupid().equals("1")){
				toResultActivity(this, SendPickupAct.class, 38);
			}
			break;
		case R.id.pick_right:
			// The right arrow moves the month forward with adddateFormat and the left arrow moves
			// it back with dateFormat; both then reload from page 1.
			tvchoosetime.setText(DateUtil.adddateFormat(tvchoosetime.getText().toString()));
			listdata.clear();
			page = 1;
			getdata();
			
			break;
		case R.id.pick_left:
			tvchoosetime.setText(DateUtil.dateFormat(tvchoosetime.getText().toString()));
			listdata.clear();
			page = 1;
			getdata();
		
			break;
		case R.id.edit_pick_allclass:
			// The popup is as wide as the chooser row and drops down below it.
			pophelp = new Popuntilsehelp(PickUpAct.this,relayout.getWidth());
			pophelp.changeData(list);
			pophelp
			.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
				@Override
				public void onPopupWindowItemClick(int position) {
					tvchoosename.setText(list.get(position));
					// Index-aligned lookup: the popup shows list, whose order matches listclass.
					classId = listclass.get(position).getId();
					listdata.clear();
					page = 1;
					getdata();
				}
			});
			pophelp.showAsDropDown(relayout);
			break;
		case R.id.tv_choose_times:
			
			final TimePickerDialog timeDialog = new TimePickerDialog(PickUpAct.this, false, new TimePickerDialog.TimePickerDismissCallback() {
				
				@Override
				public void finish(String data) {
					// date is kept, but the query reads the label that is set next.
					date = data;
					tvchoosetime.setText(date);
					listdata.clear();
					page = 1;
					getdata();
				}
			});
			timeDialog.show();
			break;

		default:
			break;
		}
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Appends the next page without clearing; page is never lowered here.
		page++;
		getdata();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		page = 1;
		listdata.clear();
		getdata();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// PickUpDetaAct returns 549 after a delete or a confirm, and this case ignores the request
		// code.
		if(resultCode==549){
			onHeaderRefresh(abpullview);
		}else{
			if(requestCode==38 && resultCode==33){
				onHeaderRefresh(abpullview);
			}
		}
	}

}
