/*
 * Registers a leader against a kindergarten that is already on file. The user picks a country,
 * then a province/city/area through CountryDialog, and then taps the school field. That fetches
 * the schools for the region and offers them in a OneChangeDialog, and each pick stores its id in
 * a field. Submitting checks the country, region and school, posts them with the user id from the
 * intent, saves the username and shows a success dialog that opens StrollAct and closes this
 * screen.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.dialog.CountryDialog;
import com.evdevex.dialog.OneChangeDialog;
import com.evdevex.dialog.ReigistDialog;
import com.evdevex.entity.AreaObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until.gsonUtil;

public class RegisterDetailsLeaderRegisteredAct extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		initTitleIcon("园长注册", R.drawable.leftback, 0, 0);

		init();
	}

	private TextView tv_service; // 服务协议
	private TextView tv_country;
	private TextView tv_area;

	private TextView tv_school;

	private void init() {
		tv_service = (TextView) findViewById(R.id.tv_register_clause);
		tv_country = (TextView) findViewById(R.id.tv_country);
		tv_area = (TextView) findViewById(R.id.tv_area);

		tv_school = (TextView) findViewById(R.id.tv_school);

		tv_service.setOnClickListener(this);
		tv_country.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_school.setOnClickListener(this);

		findViewById(R.id.tv_over).setOnClickListener(this);
	}

	/**
	 * baseMap is cleared before the checks, so a failed check still leaves it empty; the request
	 * is only sent once both countryId and proId are set.
	 */
	private void getSchool() {
		baseMap.clear();
		if (StringUtil.isBlank(countryId)) {
			toast("请选择国家");
			return;
		}
		if (StringUtil.isBlank(proId)) {
			toast("请选择省市区");
			return;
		}
		baseMap.put("country", countryId);
		baseMap.put("province", proId);
		baseMap.put("city", cityId);
		baseMap.put("area", areaId);

		HttpSender sender = new HttpSender("https://www.app-server.example/app/school/getSelectList", "获取学校",
				baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// Parses the response into a list of AreaObj; a null result, a null list
						// or an empty list returns silently, so a region with no schools shows
						// neither a dialog nor a message.
						HttpBaseList<AreaObj> rso = gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<HttpBaseList<AreaObj>>() {
										}.getType());
						if (rso == null || rso.getList() == null
								|| rso.getList().size() <= 0)
							return;

						OneChangeDialog dialog = new OneChangeDialog(
								RegisterDetailsLeaderRegisteredAct.this,
								rso.getList());
						dialog.setChangListenBack(new OneChangeDialog.CityWheelBack() {

							@Override
							public void back(String arr, String idArr) {
								tv_school.setText(arr);
								schoolId = idArr;
							}
						});
						dialog.show();
					}
				});
		sender.send();
		sender.setContext(this);
	}

	/**
	 * schoolId keeps its value if the country or region is picked again later, so the school stays
	 * tied to the earlier region until a new school is chosen.
	 */
	String schoolId; // 学校id

	String proId;
	String cityId;
	String areaId;
	String countryId;

	/**
	 * The checks run in the order country, region, school and stop at the first one that is
	 * missing, with one toast per tap.
	 */
	private void submit() {
		baseMap.clear();
		if (StringUtil.isBlank(countryId)) {
			toast("请选择国家");
			return;
		}
		if (StringUtil.isBlank(proId)) {
			toast("请选择省市区");
			return;
		}
		if (StringUtil.isBlank(schoolId)) {
			toast("请选择幼儿园");
			return;
		}
		baseMap.clear();
		baseMap.put("uid", getIntent().getStringExtra("id"));
		baseMap.put("province", proId);
		baseMap.put("country", countryId);
		baseMap.put("city", cityId);
		baseMap.put("area", areaId);
		baseMap.put("schoolId", schoolId);

		HttpSender sender = new HttpSender(
				"https://www.app-server.example/app/register/leaderHasSchoolRegist", "管理注册",
				baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						DataSharedPreference.Login
								.saveUserName(getIntent().getStringExtra(
										"username"));
						ReigistDialog dialog = new ReigistDialog(
								RegisterDetailsLeaderRegisteredAct.this);
						dialog.setTitleContent("恭喜你注册成功了!",
								"信息正在经过软件方审核,稍后马上会与您联系确认");
						// The back action here only opens StrollAct and finishes this activity;
						// unlike the not-on-file path, it does not finish the earlier registration
						// screens through their static context fields.
						dialog.setClickListener(new ReigistDialog.ClickBackListener() {

							@Override
							public void back() {
								toActivity(StrollAct.class);
								finish();
							}
						});
						dialog.show();
					}
				});
		sender.send();
		sender.setContext(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_country:
			CountryDialog cDialog = new CountryDialog(this, true);
			cDialog.setChangListenBack(new CountryDialog.CityWheelBack() {

				@Override
				public void back(String[] arr, String[] idArr) {
					if (arr != null && arr.length == 1) {
						tv_country.setText(arr[0]);
						countryId = idArr[0];
					}
				}
			});
			cDialog.show();
			break;
		case R.id.tv_area:
			// Region choices need a country id, so without one the user gets a toast and no dialog
			// opens.
			if (StringUtil.isBlank(countryId)) {
				toast("请先选择国家");
				return;
			}
			CountryDialog dialog = new CountryDialog(this, false);
			dialog.setCountryId(countryId);
			dialog.setChangListenBack(new CountryDialog.CityWheelBack() {

				@Override
				public void back(String[] arr, String[] idArr) {
					// Only a three-part pick is accepted; the names are joined with spaces for
					// display, and the ids fill province, city and area in that order.
					if (arr != null && arr.length == 3) {
						tv_area.setText(arr[0] + " " + arr[1] + " " + arr[2]);
						proId = idArr[0];
						cityId = idArr[1];
						areaId = idArr[2];
					}
				}
			});
			dialog.show();
			break;
		case R.id.tv_school:
			getSchool();
			break;
		case R.id.tv_register_clause:
			goToWeb("园长协议", "appSinglePage/getProtocol?cid=1");
			break;
		case R.id.tv_over:

			submit();
			break;
		default:
			break;
		}
	}
}
