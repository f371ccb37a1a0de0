/*
 * Moves a child to another kindergarten and class by choosing a country, then a region, then a
 * school, then a class. Each picker stores its ids in fields and starts the next lookup. A country
 * or region choice reloads the schools from all four region ids, and a school choice clears the
 * class and reloads the class list. Schools and classes are kept as entity lists with matching
 * name lists, so a popup position selects the right id. Submitting needs both ids and posts them
 * for the child id from the intent.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.dialog.CountryDialog;
import com.evdevex.entity.NameandIdentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * 类名 ChangeShoolAct
 *
 * 功能: 更换幼儿园
 */
public class ChangeShoolAct extends BaseActivity  implements View.OnClickListener{

	private EditText et_country;
	private EditText et_city;
	private EditText et_school;
	private EditText et_class;
	private TextView tv_xiugai;
	/**
	 * Filled by getSchoolList; index i here and in names refers to the same school.
	 */
	private List<NameandIdentity> listdata=new ArrayList<NameandIdentity>();//id、name
	private List<NameandIdentity> listclass=new ArrayList<NameandIdentity>();//id、name
	private List<String> names=new ArrayList<String>();
	private List<String> Classnames=new ArrayList<String>();
	/**
	 * Region ids set by the two pickers. Any that are still unset go into getSchoolList's request
	 * map as null.
	 */
	String countryId;
	String proId;
	String cityId;
	String areaId;
	String SchoolId;
	/**
	 * Cleared whenever a new school is picked, so updatestudents refuses to submit until a class
	 * is chosen again.
	 */
	String ClassId;
	private String StudentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_shool);
		initTitleIcon("更改幼儿园", R.drawable.leftback, 0, 0);
		StudentId = getIntent().getStringExtra("bundle");
		init();
	}
	private void init() {
		et_country=(EditText) findViewById(R.id.et_country);
		et_city=(EditText) findViewById(R.id.et_city);
		et_school=(EditText) findViewById(R.id.et_school);
		et_class=(EditText) findViewById(R.id.et_class);
		tv_xiugai=(TextView) findViewById(R.id.tv_xiugai);
		et_country.setOnClickListener(this);
		et_city.setOnClickListener(this);
		et_school.setOnClickListener(this);
		et_class.setOnClickListener(this);
		tv_xiugai.setOnClickListener(this);
		findViewById(R.id.tv_xiugai).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_country:
			CountryDialog dialog = new CountryDialog(this, true);
			dialog.setChangListenBack(new CountryDialog.CityWheelBack() {
				@Override
				public void back(String[] names, String[] ids) {
					// Only a one-element answer is accepted; any other shape is ignored.
					if (names != null && names.length == 1) {
						et_country.setText(names[0]);
						countryId = ids[0];
						// Picking a country reloads schools at once, together with whatever region
						// ids were picked before.
						getSchoolList();
					}
				}
			});
			dialog.show();
			 break;
		case R.id.et_city://市
			CountryDialog dialog1 = new CountryDialog(this, false);
			// The region picker is scoped by countryId, which may still be null if no country was
			// picked yet.
			dialog1.setCountryId(countryId);
			dialog1.setChangListenBack(new CountryDialog.CityWheelBack() {
				@Override
				public void back(String[] names, String[] ids) {
					// A region answer lists province, city and area in that order, matching
					// ids[0], ids[1] and ids[2].
					if (names != null && names.length == 3) {
						et_city.setText(names[0]+" "+names[1]+" "+names[2]);
						proId = ids[0];
						cityId = ids[1];
						areaId = ids[2];
						getSchoolList();
					}
				}
			});
			dialog1.show();
			break;
		case R.id.et_school:// 幼儿园
			Popuntilsehelp popuntilsehelp = new Popuntilsehelp(this,
					et_school.getWidth());
			// names is passed as it stands, so before the school response arrives the popup shows
			// whatever the list holds, possibly nothing.
			popuntilsehelp.changeData(names);
			popuntilsehelp
					.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
						@Override
						public void onPopupWindowItemClick(int position) {
							// Example: after a response with three schools, tapping the second row
							// gives position 1, so listdata.get(1) supplies both the shown name
							// and SchoolId.
							et_school.setText(listdata.get(position)
									.getName());
							SchoolId = listdata.get(position).getId();
							ClassId = null;//换了幼儿园,之前的班级作废
							et_class.setText("");
							getClassdata();
						}
					});
			popuntilsehelp.showAsDropDown(et_school);
			break;
		case R.id.et_class://班级
			Popuntilsehelp popuntilsehelp1 = new Popuntilsehelp(this,
					et_school.getWidth());
			popuntilsehelp1.changeData(Classnames);
			popuntilsehelp1
					.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
						@Override
						public void onPopupWindowItemClick(int position) {
							et_class.setText(Classnames.get(position));
							ClassId = listclass.get(position)
									.getId();
						}
					});
			popuntilsehelp1.showAsDropDown(et_school);
			break;
		
		case R.id.tv_xiugai:
			updatestudents();
		}
	}

	/**
	 * 功能:根据区域获取学校
	 */
	private void getSchoolList() {
		// Both lists are emptied before the request so entries from an earlier region never mix
		// with the new result.
		listdata.clear();
		names.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("country", countryId);
		map.put("province", proId);
		map.put("city", cityId);
		map.put("area", areaId);
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/school/getSelectList", "根据区域获取学校列表",
				map, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name, String info, int status) {
						HttpBaseList<NameandIdentity> temp = gsonUtil
								.getInstance()
								.json2List(data,
										new TypeToken<HttpBaseList<NameandIdentity>>() {
										}.getType());
						// A missing or empty list shows the server's message instead, and the loop
						// below then adds no names.
						if (temp.getList() != null&&temp.getList().size()>0) {
							listdata.addAll(temp.getList());
						} else {
							_Toast.show(info);
						}
						for (int i = 0; i < listdata.size(); i++) {
							names.add(listdata.get(i).getName());
						}
					}
				});
		sender.send();
		sender.setContext(this);
	}
	/**
	 * 功能:获取班级
	 */
	private void getClassdata() {
		// Emptied up front for the same reason, so the class popup stays empty until the new
		// school's classes arrive.
		listclass.clear();
		Classnames.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("schoolId", SchoolId);
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/schoolClass/getSelectList", "获取班级",
				map, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name, String info, int status) {
						HttpBaseList<NameandIdentity> temp = gsonUtil
								.getInstance()
								.json2List(data,
										new TypeToken<HttpBaseList<NameandIdentity>>() {
										}.getType());
						if (temp.getList() != null&&temp.getList().size()>0) {
							listclass.addAll(temp.getList());
						} else {
							_Toast.show(info);
						}
						for (int i = 0; i < listclass.size(); i++) {
							Classnames.add(listclass.get(i).getName());
						}
					}
				});
		sender.send();
		sender.setContext(this);
	}
	/**
	 * 功能:提交孩子的幼儿园和班级
	 */
	private void updatestudents() {
		// Checks run in order, school then class, and only the first missing choice is reported.
		if(StringUtil.isBlank(SchoolId)){
			toast("请选择幼儿园");
		}else if(StringUtil.isBlank(ClassId)){
			toast("请选择班级");
		}else{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid",getUserId_2());
		map.put("token", getUserToken());
		// Only the child id, school and class are sent here, unlike the full edit in
		// ChangeChildAct.
		map.put("id", StudentId);
		map.put("schoolId", SchoolId);
		map.put("classId", ClassId);
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/parents/editChild", "编辑孩子信息", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name, String info, int status) {
						_Toast.show(info);
						setResult(33);
						finish();
					}
				});
		sender.sendPost();
		sender.setContext(this);
	}
	}
}
