/*
 * Fetches the list of app versions for the "android" type once, when the screen is created, and
 * shows it in a ListView. listdata is shared with VersonAdapter, so the success callback only has
 * to append the parsed entries and notify the adapter. Only doSuccess is overridden; every other
 * outcome is left to MyOnHttpResListener.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.VersonAdapter;
import com.evdevex.entity.Versonentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerAct extends BaseActivity {
	private ListView listvieson;
	/**
	 * Handed to VersonAdapter by reference; it starts empty, so the list stays blank until the
	 * response arrives.
	 */
	private List<Versonentity> listdata= new ArrayList<Versonentity>();
	
	private VersonAdapter versAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver);
		
		initTitleIcon("版本信息", R.drawable.leftback, 0, 0);
		
		init();
	}
	private void init(){
		listvieson = (ListView) findViewById(R.id.list_verson);
		
		versAdapter=new VersonAdapter(this, listdata);
		listvieson.setAdapter(versAdapter);
		// Called after setAdapter so the callback's notifyDataSetChanged always has an adapter to
		// refresh.
		getdata();
	}
	private void getdata(){
		
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("type", "android");
		HttpSender sender=new HttpSender("https://www.schoolapp.example/app/version/getVersionList", "获取版本列表", map,
				new MyOnHttpResListener() {
					
					@Override
					public void doSuccess(String result, String method, String info, int status) {
						HttpBaseList<Versonentity> temp=gsonUtil.getInstance()
								.json2List(result, new TypeToken<HttpBaseList<Versonentity>>(){}.getType());
						listdata.addAll(temp.getList());
						// Needed because the adapter's list was mutated in place, and ListView
						// does not watch the list by itself.
						versAdapter.notifyDataSetChanged();
					}
				});
		sender.send();
		sender.setContext(this);
	}
}
