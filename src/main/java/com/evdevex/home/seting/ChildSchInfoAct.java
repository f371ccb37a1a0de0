/*
 * Shows the user's kindergarten record for editing and posts the edits back. init wires the views
 * and then requests the current record, whose values fill the country, region and detail fields.
 * Country and region are picked through the dialogs, which store the ids that update sends. The
 * record loaded at start only sets display texts. When the server answers, its message is shown
 * and the screen closes.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevex.dialog.CountryDialog;
import com.evdevex.entity.SchoolDetailentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.HashMap;

/**
 * 类名 ChildSchInfoAct 功能:幼儿园信息管理
 */
public class ChildSchInfoAct extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_country;
	private RelativeLayout rl_city;
	private TextView tv_country;
	private TextView tv_city;
	private EditText et_school_address;
	private EditText et_shcool_name;
	private EditText et_comment_daima;
	private EditText et_school_photo;
	/**
	 * Null until the country picker answers, and update sends it as it is, so an edit without
	 * picking again puts null for country.
	 */
	private String countryId;
	/**
	 * Set together from one region answer as province, city and area; like countryId, they start
	 * null.
	 */
	private String proId;
	private String cityId;
	private String areaId;
	private SchoolDetailentity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_sch_info);
		initTitleIcon("幼儿园信息管理", R.drawable.leftback, 0, 0);
		init();
	}

	private void init() {
		rl_country = (RelativeLayout) findViewById(R.id.rl_country);
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_school_address = (EditText) findViewById(R.id.et_school_address);
		et_shcool_name = (EditText) findViewById(R.id.et_shcool_name);
		et_comment_daima = (EditText) findViewById(R.id.et_comment_daima);
		et_school_photo = (EditText) findViewById(R.id.et_school_photo);
		rl_country.setOnClickListener(this);
		rl_city.setOnClickListener(this);
		findViewById(R.id.tv_update).setOnClickListener(this);
		// Runs last so every view the response callback fills is already assigned.
		getdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_country:
			CountryDialog dialog = new CountryDialog(this, true);
			dialog.setChangListenBack(new CountryDialog.CityWheelBack() {

				@Override
				public void back(String[] names, String[] ids) {
					if (names != null && names.length == 1) {
						tv_country.setText(names[0]);
						countryId = ids[0];
					}
				}
			});
			dialog.show();
			break;
		case R.id.rl_city:// 市
			// The region picker needs a country to scope it. It won't open until a country is
			// picked in this session, even when a country was loaded.
			if(StringUtil.isBlank(countryId)){
				toast("请先选择国家");
			}else{
			CountryDialog dialog1 = new CountryDialog(this, false);
			dialog1.setCountryId(countryId);
			dialog1.setChangListenBack(new CountryDialog.CityWheelBack() {

				@Override
				public void back(String[] names, String[] ids) {
					if (names != null && names.length == 3) {
						// The three names are joined by spaces, so province, city and area appear
						// on one line.
						tv_city.setText(names[0] + " " + names[1] + " "
								+ names[2]);
						proId = ids[0];
						cityId = ids[1];
						areaId = ids[2];
					}

				}
			});
			dialog1.show();
			}
			break;
		case R.id.tv_update://更新幼儿园信息
			update();
			break;
		}
	}

	/**
	 * 功能:更新
	 */
	private void update() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("name", et_shcool_name.getText().toString());
		// telephone is read from et_school_photo, which getdata fills with the record's telephone.
		map.put("telephone", et_school_photo.getText().toString());
		map.put("country", countryId);
		map.put("address", et_school_address.getText().toString());
		map.put("province", proId);
		map.put("city", cityId);
		map.put("area", areaId);
		// orgCode is read from et_comment_daima, which is filled from the record's org code at
		// load.
		map.put("orgCode", et_comment_daima.getText().toString());
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/school/edit", "编辑学校", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name, String info, int status) {
						_Toast.show(info);
						finish();
					}
				});
		sender.sendPost();
		sender.setContext(this);
	}

	/**
	 * 功能:获取历史
	 */
	private void getdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/school/getOne", "获取学校历史记录",
				map, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data,String name, String info, int status) {
						// The record is kept in entity, but only its texts are copied to views,
						// none of its ids.
						entity = gsonUtil.getInstance().json2Bean(data, SchoolDetailentity.class);
					tv_country.setText(entity.getCountry());
					// The region view shows only the record's city value, while a picker answer
					// shows three names.
					tv_city.setText(entity.getCity());
					et_shcool_name.setText(entity.getName());
					 et_school_address.setText(entity.getAddress());
					 et_comment_daima.setText(entity.getOrgCode());
					 et_school_photo.setText(entity.getTelephone());
					}
				});
		sender.send();
		sender.setContext(this);
	}

}
