/*
 * Shows a per-student list for one class, fetched from the server using the class id from the
 * launching intent and the date text shown in the header label. The previous and next image
 * buttons rewrite that label through DateUtil, empty the list and fetch again, so the label is the
 * single source of the period being queried. listdata is one list shared by the activity and
 * QueqinAdter: network callbacks append to it, click handlers clear it, and row taps read from it
 * to open ParentriliAct. init must run before getdata because the request reads tvdate.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.QueqinAdter;
import com.evdevex.entity.Queqinentity;
import com.evdevex.home.bookletter.ParentriliAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.OnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TjActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listview;
	private ImageView imagelast,imagenext;
	private TextView tvdate;
	private String classId,NAME;

	/**
	 * Same instance is passed to the adapter in init, so changes here are what the list shows once
	 * the adapter is refreshed.
	 */
	private List<Queqinentity> listdata=new ArrayList<Queqinentity>();
	private QueqinAdter queqinadter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tj);
		
		initTitleIcon("统计", R.drawable.leftback, 0, 0);
		
		// Both extras may be absent, in which case getStringExtra yields null for classId and
		// NAME.
		classId=getIntent().getStringExtra("bundle");
		NAME=getIntent().getStringExtra("name");
		init();
		getdata();
	}
	private void init(){
		View view=getLayoutInflater().inflate(R.layout.head_tj, null);
		TextView tvname=(TextView) view.findViewById(R.id.tv_tj_head);
		tvname.setText(NAME);
		listview=(ListView) findViewById(R.id.listtj);
		// Header is added before setAdapter, which older platform versions require for ListView
		// headers.
		listview.addHeaderView(view);
		queqinadter=new QueqinAdter(this, listdata);
		listview.setAdapter(queqinadter);
		
		tvdate=(TextView) findViewById(R.id.tv_tj_time);
		imagelast=(ImageView) findViewById(R.id.image_tj_last);
		imagenext=(ImageView) findViewById(R.id.image_tj_next);
		tvdate.setText(DateUtil.getMonthNow());
		
		imagelast.setOnClickListener(this);
		imagenext.setOnClickListener(this);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if (position < 1) {
					return;
				}
				Intent intent=new Intent();
				intent.setClass(TjActivity.this, ParentriliAct.class);
				// ListView positions count the header, so position p maps to listdata index p-1;
				// tapping position 3 opens item 2.
				intent.putExtra("id", listdata.get(position-1).getId());
				// Passes the label's current text, so the next screen gets whichever period the
				// user navigated to.
				intent.putExtra("date", tvdate.getText().toString());
				intent.putExtra("name", listdata.get(position-1).getName());
				startActivity(intent);
			}
		});
		
	}
	private void getdata(){
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("classId", classId);
		// The query period comes straight from the label text, which is how the previous and next
		// buttons change what the server returns.
		map.put("dateInfo", tvdate.getText().toString());
		HttpSender sender=new HttpSender("https://www.schoolapp.example/app/eventSign/getStudentsCount", "获取统计学生列表", map,
				new OnHttpResListener() {
					
					@Override
					public void doSuccess(String result, String method, String info, int status) {
						HttpBaseList<Queqinentity> temp=gsonUtil.getInstance()
								.json2List(result, new TypeToken<HttpBaseList<Queqinentity>>(){}.getType());
						// Appends rather than replaces; onClick clears the list before calling
						// getdata, and the first call starts from the empty list.
						listdata.addAll(temp.getList());
						queqinadter.setMlist(listdata);
					}
					
					@Override
					public void localError(String errorMsg, String method) {
						
					}
					
					@Override
					public void serveError(String errorMsg, String method) {
						
					}
					@Override
					public void doFailure(String result, String method, String info, int status) {
						// On failure the adapter is still handed the list, so after a navigation
						// click the already cleared list shows as empty.
						queqinadter.setMlist(listdata);
					}
				});
		sender.send();
		sender.setContext(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_tj_last:
			// Clearing before getdata keeps the rows of the old period from mixing with the new
			// response.
			tvdate.setText(DateUtil.dateFormat(tvdate.getText().toString()));
			listdata.clear();
			getdata();
			break;
		case R.id.image_tj_next:
			tvdate.setText(DateUtil.adddateFormat(tvdate.getText().toString()));
			listdata.clear();
			getdata();
			break;
		}
		
	}

	
	

}
