/*
 * Collects a teacher's registration details, or a changed kindergarten when in edit mode, and
 * posts them together with a head photo. The picks must happen in order: the country, then
 * province/city/area, then the school, then the class. Each later lookup checks the ids that the
 * earlier picker callbacks stored in fields, and submit() reads those same fields. The lookups and
 * submit() share baseMap, and each one clears it before filling it. On success the username is
 * saved, and a dialog's button finishes the earlier registration screens through their static
 * context fields and then opens StrollAct.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 机构--幼稚园---教师
 * 
 */
public class RegisterDtTeacherOverAct extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_top;
	private RoundImageView roundhead;
	/**
	 * Set in onCreate so that other screens can reach the live instance through this static field.
	 */
	public static RegisterDtTeacherOverAct context;
	TextView tv_country, tv_area, tv_school, tv_class;
	private TextView tv_teach_over;
	/**
	 * Filled only by picker callbacks; cityId and areaId are always set together with proId, so
	 * submit() validates proId alone for the region.
	 */
	String proId, countryId, cityId, areaId, schoolId, classId;
	private String type;
	private static final int REQUEST_PICK = 0;
	private ArrayList<String> selectedPicture = new ArrayList<>();
	/**
	 * Read from the extra spelled "isUpdata", which RolechoicesAct forwards.
	 */
	boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_dt_teacher_over);
		context = this;
		initTitleIcon("教师注册", 0, 0, 0);
		type = getIntent().getStringExtra("type");
		isUpdate = getIntent().getBooleanExtra("isUpdata", false);
		init();
	}

	private void init() {
		roundhead = (RoundImageView) findViewById(R.id.roundimage_headteacher_photo);
		tv_country = (TextView) findViewById(R.id.tv_teach_country);
		tv_area = (TextView) findViewById(R.id.tv_teach_area);
		tv_school = (TextView) findViewById(R.id.tv_teach_school);
		tv_class = (TextView) findViewById(R.id.tv_teach_class);
		tv_teach_over = (TextView) findViewById(R.id.tv_teach_over);
		ll_top= (LinearLayout) findViewById(R.id.ll_top);
		tv_country.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_school.setOnClickListener(this);
		tv_class.setOnClickListener(this);

		findViewById(R.id.tv_register_clause).setOnClickListener(this);
		findViewById(R.id.tv_teach_over).setOnClickListener(this);
		roundhead.setOnClickListener(this);
		// Either type "2" or the update flag switches to edit mode: the ll_top section is hidden
		// and the submit button is relabelled, but the same validation and request still run.
		if ("2".equals(type) || isUpdate) {
			initTitleIcon("更改幼儿园", R.drawable.leftback, 0, R.drawable.rightback);
			ll_top.setVisibility(View.GONE);
			tv_teach_over.setText("提交修改");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.roundimage_headteacher_photo:
			Intent intent_photo = new Intent();
			intent_photo.setClass(this, SelectPictureActivity.class);// SelectPictureActivity为您选择图片类的类名
			intent_photo.putExtra("intent_max_num", 1);
			startActivityForResult(intent_photo, REQUEST_PICK);
			break;
		case R.id.tv_teach_country:
			CountryDialog dialog = new CountryDialog(this, true);
			dialog.setChangListenBack(new CountryDialog.CityWheelBack() {

				@Override
				public void back(String[] name, String[] id) {
					// Only a single-element result is accepted; any other length leaves the
					// previous country and id in place.
					if (name != null && name.length == 1) {
						tv_country.setText(name[0]);
						countryId = id[0];
					}
				}
			});
			dialog.show();
			break;
		case R.id.tv_teach_area:
			// The region dialog is built from the chosen country id, so it cannot open without
			// one.
			if (StringUtil.isBlank(countryId)) {
				toast("请先选择国家");
				return;
			}
			CountryDialog areaDialog = new CountryDialog(this, false);
			areaDialog.setCountryId(countryId);
			areaDialog.setChangListenBack(new CountryDialog.CityWheelBack() {

				@Override
				public void back(String[] name, String[] id) {
					// Exactly three levels are required; e.g. names {"A","B","C"} display as "A B
					// C" and ids map in order to proId, cityId, areaId.
					if (name != null && name.length == 3) {
						tv_area.setText(name[0] + " " + name[1] + " " + name[2]);
						proId = id[0];
						cityId = id[1];
						areaId = id[2];
					}
				}
			});
			areaDialog.show();
			break;
		case R.id.tv_teach_school:
			getSchool();
			break;
		case R.id.tv_teach_class:
			getClassList();
			break;
		case R.id.tv_register_clause:
			goToWeb("教师协议", "appSinglePage/getProtocol?cid=1");
			break;
		case R.id.tv_teach_over:
			submit();
			break;
		}
	}

	private void submit() {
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
		if (StringUtil.isBlank(classId)) {
			toast("请选择班级");
			return;
		}
		// The photo check runs last; selectedPicture is replaced wholesale by onActivityResult, so
		// its first entry is the chosen image path.
		if (selectedPicture == null || selectedPicture.size() == 0
				|| StringUtil.isBlank(selectedPicture.get(0))) {
			toast("请选择头像");
			return;
		}
		{
			// Cleared first because getSchool()/getClassList() leave their own keys in the shared
			// map.
			baseMap.clear();
			// The user id comes from the "id" extra that the launching screen put on the intent.
			baseMap.put("uid", getIntent().getStringExtra("id"));
			baseMap.put("schoolId", schoolId);
			baseMap.put("classId", classId);
			baseMap.put("country", countryId);
			baseMap.put("province", proId);
			baseMap.put("city", cityId);
			baseMap.put("area", areaId);
			HttpSender sender = new HttpSender("https://app.example/app/register/teacherRegist",
					"教师注册", baseMap, new MyOnHttpResListener() {

						@Override
						public void doSuccess(String result, String method,
								String msg, int code) {
							// The username is taken from the launching intent and saved only after
							// the server reports success.
							DataSharedPreference.Login
									.saveUserName(getIntent()
											.getStringExtra("username"));
							ReigistDialog dialog = new ReigistDialog(
									RegisterDtTeacherOverAct.this);
							dialog.setTitleContent("恭喜你注册成功了!",
									"信息正在经过园方审核,请耐心等待");
							dialog.setClickListener(new ReigistDialog.ClickBackListener() {

								@Override
								public void back() {
									// The RegisterDtTeacherAct and LoginActivity contexts are
									// null-checked before finishing, while the other two are
									// finished directly; all four static references are then
									// cleared so they stop pointing at finished activities.
									if (RegisterDtTeacherAct.context != null) RegisterDtTeacherAct.context.finish();
									RolechoicesAct.context.finish();
									RegisterActivity.context.finish();
									if (LoginActivity.context != null) LoginActivity.context.finish();
									RegisterDtTeacherAct.context = null;
									RolechoicesAct.context = null;
									RegisterActivity.context = null;
									LoginActivity.context = null;
									toActivity(StrollAct.class);
									RegisterDtTeacherOverAct.this.finish();
								}
							});
							dialog.show();
						}
					});
			// The first selected path is attached as the "icon" file part of the POST, alongside
			// the form fields in baseMap.
			sender.addFile("icon", new File(selectedPicture.get(0)));
			sender.sendPost();
			sender.setContext(this);
		}
	}

	/**
	 * Clears baseMap even when validation then returns early, and requires the country and
	 * province before querying schools for the chosen region.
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
		HttpSender sender = new HttpSender("https://app.example/app/school/getSelectList", "获取学校",
				baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String result, String method,
							String msg, int code) {
						HttpBaseList<AreaObj> list = gsonUtil.getInstance()
								.json2List(
										result,
										new TypeToken<HttpBaseList<AreaObj>>() {
										}.getType());
						// A null or empty result shows no dialog and no message; schoolId keeps
						// its previous value.
						if (list != null && list.getList() != null
								&& list.getList().size() > 0) {
							OneChangeDialog dialog = new OneChangeDialog(
									RegisterDtTeacherOverAct.this,
									list.getList());
							dialog.setChangListenBack(new OneChangeDialog.CityWheelBack() {

								@Override
								public void back(String s, String id) {
									// Picking a school does not clear classId, so a class chosen
									// for an earlier school stays selected until the class is
									// picked again.
									tv_school.setText(s);
									schoolId = id;
								}
							});
							dialog.show();
						}
					}
				});
		sender.send();
		sender.setContext(this);
	}

	/**
	 * Lists the classes of the selected school; it needs schoolId from the school picker and
	 * otherwise behaves like getSchool().
	 */
	private void getClassList() {
		baseMap.clear();

		if (StringUtil.isBlank(schoolId)) {
			toast("请先选择幼儿园");
			return;
		}
		baseMap.put("schoolId", schoolId);
		HttpSender sender = new HttpSender("https://app.example/app/schoolClass/getSelectList", "获取班级",
				baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String result, String method,
							String msg, int code) {
						HttpBaseList<AreaObj> list = gsonUtil.getInstance()
								.json2List(
										result,
										new TypeToken<HttpBaseList<AreaObj>>() {
										}.getType());
						if (list != null && list.getList() != null
								&& list.getList().size() > 0) {
							OneChangeDialog dialog = new OneChangeDialog(
									RegisterDtTeacherOverAct.this,
									list.getList());
							dialog.setChangListenBack(new OneChangeDialog.CityWheelBack() {

								@Override
								public void back(String s, String id) {
									tv_class.setText(s);
									classId = id;
								}
							});
							dialog.show();
						}
					}
				});
		sender.send();
		sender.setContext(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data intent the user is told no picture was chosen; with data but a non-OK
		// result nothing changes.
		if (data != null) {
			if (resultCode == RESULT_OK) {// 得到图片的全路径
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				ImageLoaderUtil.getInstance().setImagebyurl(
						"file://" + selectedPicture.get(0), roundhead);
			}
		} else {
			_Toast.show("您没有选择图片!");
		}
	}
}
