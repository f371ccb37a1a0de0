/*
 * Shows the signed-in user two lists of manager records loaded from the server: those still
 * awaiting review and those already approved. Each list has a count label above it. init wires
 * each list to its own adapter, backed by listdengdai and listpas, and then calls getdata. getdata
 * appends the response to listdata and sorts each record into one of the two lists. When a
 * launched screen returns with request code 2 and result code 3, every list is emptied and the
 * data is fetched again.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.MangerPassadter;
import com.evdevex.adapter.PassAdter;
import com.evdevex.entity.MangerInforentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MangerActivity extends BaseActivity {
	private TextView yanzhengnumb,passnumb;
	private ListViewInScrollView listdeng,listpass;
	/**
	 * Raw records from the server. The adapters only ever see the two filtered lists below.
	 */
	private List<MangerInforentity> listdata = new ArrayList<>();
	private List<MangerInforentity> listdengdai = new ArrayList<>();
	private List<MangerInforentity> listpas = new ArrayList<>();
	private MangerPassadter mangeradter;
	private PassAdter passadter;
	private ScrollView scrollview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manger);
		initTitleIcon("管理者", R.drawable.leftback, 0, 0);
		init();

	}

	private void init() {
		scrollview = (ScrollView) findViewById(R.id.scrollview_manger);
		// Starts at the top, because the inner list views are placed inside this scroll view.
		scrollview.scrollTo(0,0);
		yanzhengnumb = (TextView) findViewById(R.id.tv_yz_mangernumb);
		passnumb = (TextView) findViewById(R.id.tv_pass_manger);
		listdeng = (ListViewInScrollView) findViewById(R.id.list_manger_testing);
		listpass = (ListViewInScrollView) findViewById(R.id.list_manger_pass);
		// Each adapter is built on the list object it will display, so the lists must be filled
		// before the adapters are refreshed.
		mangeradter = new MangerPassadter(this, listdengdai);
		listdeng.setAdapter(mangeradter);
		passadter = new PassAdter(this, listpas);
		listpass.setAdapter(passadter);
		getdata();

	}

	// 管理者处理的(已通过+待验证)
	private void getdata() {
		// Sends uid and token. The response is parsed into a list of records.
		HashMap<String, Object> map = new HashMap<>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.school-notes.example/app/manager/getList", "管理者列表", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				/**
				 * 审核状态: 已审核 已拒绝, 其余为待审核
				 */
				HttpBaseList<MangerInforentity> temp=null;
				// An empty JSON object means there is nothing to list, so only the server's info
				// text is shown and both lists stay as they were.
				if (data.equals("{}")) {
					_Toast.show(info);
				}else {
					// listdata grows with addAll, which is why onActivityResult clears it before
					// fetching again.
					temp = gsonUtil.getInstance().json2List(data,new TypeToken<HttpBaseList<MangerInforentity>>() {}.getType());
					listdata.addAll(temp.getList());
					// Example: entries marked 已审核, 已拒绝 and 待审核 produce one passed record and one
					// waiting record. The rejected record is shown in neither list.
					for (int i = 0; i < listdata.size(); i++) {
						if(listdata.get(i).getIsCheck().equals("已审核")){
							listpas.add(listdata.get(i));
						}else if(!listdata.get(i).getIsCheck().equals("已拒绝")){
							listdengdai.add(listdata.get(i));
						}
						yanzhengnumb.setText("待验证管理者:" + listdengdai.size());//除已拒绝之外的状态待审核)
						passnumb.setText("已通过的管理者:" + listpas.size());
						mangeradter.setMlist(listdengdai);
						passadter.setMlist(listpas);
					}	
				}			
			}});
		sender.send();
		sender.setContext(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All five containers are emptied before the refetch, because getdata only appends.
		if(requestCode==2&&resultCode==3){
			listdata.clear();
			listdengdai.clear();
			listpas.clear();
			passadter.clear();
			mangeradter.clear();
			getdata();		
		}
	}
}
