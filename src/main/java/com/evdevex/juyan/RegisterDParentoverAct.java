/*
 * Collects a child's name, birthday, gender, country, region, kindergarten, class and photo, then
 * posts them in one request that either adds a child to the logged-in parent ("add" mode) or
 * completes a new parent registration. The pickers form a chain: the country id unlocks the region
 * dialog, country plus region unlock the school list, and the school id unlocks the class list.
 * Each picker callback writes the id fields that submit later reads. The inherited baseMap is
 * shared by every request here and is cleared before each one is built.
 */
package com.evdevex.juyan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.dialog.CountryDialog;
import com.evdevex.dialog.OneChangeDialog;
import com.evdevex.dialog.ReigistDialog;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.AreaObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.BitmapUtil;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;

import java.io.File;

/**
 * 文件描述：填写相关资料(最后 同时填写注册 和添加孩子)
 * 
 */
public class RegisterDParentoverAct extends BaseActivity implements
		View.OnClickListener {
	private RoundImageView headimage;// 图片
	private static final int REQUEST_PICK = 0;
	/**
	 * Holds "add" when the screen is opened to add a child; any other value, including the empty
	 * default, means registration.
	 */
	private String type; // 添加孩子的 标志
	TextView tv_country, tv_area, tv_school, tv_class, tv_birthday, tv_service,
			tv_over;
	EditText et_name;
	/**
	 * Filled only by picker callbacks; proId, cityId and areaId are always set together by the
	 * three-level region picker.
	 */
	String cityId, proId, areaId, classId, schoolId, countryId; // id值
	/**
	 * Starts as the boy value, so a user who never touches the radio group still submits a gender.
	 */
	String sex = "男"; // 性别
	/**
	 * birthday keeps DateUtil.stringTolong of the picked date, not the displayed text; path is set
	 * only in onActivityResult.
	 */
	String birthday, path; // 孩子生日 头像地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_dparentovew);
		// Defaults to an empty string so the later type.equals checks never run on null.
		type = getIntent().hasExtra("bundle") ? getIntent().getStringExtra("bundle") : "";
		// Only add mode shows a back icon in the title bar.
		if (type.equals("add")) {
			initTitleIcon("家长注册", R.drawable.leftback, 0, 0);
		} else {
			initTitleIcon("家长注册", 0, 0, 0);
		}
		init();
	}

	private void init() {
		et_name = (EditText) this.findViewById(R.id.et_child_name);

		tv_country = (TextView) findViewById(R.id.tv_rig_parent_country); // 国家
		tv_birthday = (TextView) findViewById(R.id.tv_child_birthday); // 孩子生日
		tv_area = (TextView) findViewById(R.id.tv_rig_parent_area); // 地区 省份
		tv_school = (TextView) findViewById(R.id.tv_rig_parent_school); // 园所
		tv_class = (TextView) findViewById(R.id.tv_rig_parent_class); // 班级

		tv_service = (TextView) findViewById(R.id.tv_noregister_clause); // 服务条款
		tv_over = (TextView) findViewById(R.id.tv_noregister_over); // 完成注册
		headimage = (RoundImageView) this
				.findViewById(R.id.roundimage_head_parent);// 头像

		// 性别的分类
		RadioGroup rgp = (RadioGroup) findViewById(R.id.rdg_sex);
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Any checked id other than the boy button maps to the girl value.
				if (id == R.id.rb_boy) {
					sex = "男";
				} else {
					sex = "女";
				}
			}
		});

		tv_country.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		tv_school.setOnClickListener(this);
		tv_class.setOnClickListener(this);
		tv_over.setOnClickListener(this);
		tv_service.setOnClickListener(this);
		this.findViewById(R.id.roundimage_head_parent).setOnClickListener(this);
		this.findViewById(R.id.image_register_time).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.roundimage_head_parent: // 头像
			BitmapUtil.chosepicture(self);
			break;
		case R.id.image_register_time: // 生日时间
			TimePickerDialog time = new TimePickerDialog(this, false,
					new TimePickerDialog.TimePickerDismissCallback() {
						@Override
						public void finish(String date) {
							tv_birthday.setText(date);
							// The label shows the raw picked text, while the converted value is
							// what gets submitted.
							birthday = DateUtil.stringTolong(date);
						}
					});
			// With current year Y, the picker offers years Y-20 through Y-1, so the current year
			// cannot be chosen.
			time.setYearRange(DateUtil.getCuureaYear() - 20,
					DateUtil.getCuureaYear() - 1);
			time.show();
			break;
		case R.id.tv_noregister_clause: // 服务协议
			goToWeb("家长协议", "appSinglePage/getProtocol?cid=1");
			break;
		case R.id.tv_rig_parent_country: // 选择国家
			CountryDialog dialog = new CountryDialog(this, true);
			dialog.setChangListenBack(new CountryDialog.CityWheelBack() {
				@Override
				public void back(String[] names, String[] ids) {
					// The country dialog answers with one name and one id; any other result is
					// ignored and the previous choice stays.
					if (names != null && names.length == 1) {
						tv_country.setText(names[0]);
						countryId = ids[0];
					}
				}
			});
			dialog.show();
			break;
		case R.id.tv_rig_parent_area: // 选择地区
			// The region dialog loads regions for a country, so it is refused until a country id
			// exists.
			if (StringUtil.isBlank(countryId)) {
				toast("请先选择国家");
				return;
			}
			CountryDialog areaDialog = new CountryDialog(this, false);
			areaDialog.setCountryId(countryId);
			areaDialog.setChangListenBack(new CountryDialog.CityWheelBack() {
				@Override
				public void back(String[] names, String[] ids) {
					// Accepts only a full three-level answer; ids arrive in province, city,
					// district order.
					if (names != null && names.length == 3) {
						tv_area.setText(names[0] + " " + names[1] + " "
								+ names[2]);
						proId = ids[0];
						cityId = ids[1];
						areaId = ids[2];
					}
				}
			});
			areaDialog.show();
			break;
		case R.id.tv_rig_parent_school: // 选择学校
			getSchool();
			break;
		case R.id.tv_rig_parent_class: // 选择班级
			getClassList();
			break;
		case R.id.tv_noregister_over: // 完成注册
			// The same form posts to one of two endpoints depending on type.
			if (type.equals("add")) { // 家长添加孩子
				submit("https://app.example/app/parents/addChild");
			} else { // 注册
				submit("https://app.example/app/register/parentsRegist");
			}
			break;
		}
	}

	// 提交注册信息(type为add时添加孩子, 否则注册)
	private void submit(String url) {
		// 姓名
		String userName = et_name.getText().toString();
		// Checks run in this order and stop at the first missing field with a toast, so nothing is
		// sent until every field, including the photo, is present.
		if (StringUtil.isBlank(userName)) {
			toast("孩子姓名不能为空");
			return;
		}
		// 生日
		if (StringUtil.isBlank(birthday)) {
			toast("孩子日期不能为空");
			return;
		}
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
		if (StringUtil.isBlank(path)) {
			toast("请选择孩子头像");
			return;
		}

		// Clearing removes keys left by getSchool or getClassList, which share this map.
		baseMap.clear();

		// Add mode identifies the parent with the stored token and user id and sends the child as
		// "name"; registration takes uid from the "id" extra and sends the child as "student".
		if (type.equals("add")) {
			baseMap.put("token", getUserToken());
			baseMap.put("uid", getUserId_2());
			baseMap.put("name", userName);
		} else {
			baseMap.put("uid", getIntent().getStringExtra("id"));
			baseMap.put("student", userName);
		}

		baseMap.put("birthday", birthday);
		baseMap.put("gender", sex);
		baseMap.put("schoolId", schoolId);
		baseMap.put("classId", classId);
		baseMap.put("country", countryId);
		baseMap.put("province", proId);
		baseMap.put("city", cityId);
		baseMap.put("area", areaId);

		HttpSender sender = new HttpSender(url, "注册", baseMap,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// Result code 33 tells the calling screen a child was added before this
						// one closes.
						if (type.equals("add")) {
							setResult(33);
							finish();
						} else {
							// 保存用户名
							DataSharedPreference.Login.saveUserName(getIntent().getStringExtra("username"));
							final ReigistDialog dialog = new ReigistDialog(
									RegisterDParentoverAct.this);
							dialog.setTitleContent("恭喜你注册成功了!","信息正在经过园方审核,请耐心等待");
							dialog.setClickListener(new ReigistDialog.ClickBackListener() {
								@Override
								public void back() {
									// Closes each earlier screen of the registration flow through
									// its static context, clears those references, then opens
									// StrollAct and finishes this screen.
									RegisterDParentAct.context.finish();
									RolechoicesAct.context.finish();
									RegisterActivity.context.finish();
									LoginActivity.context.finish();

									RegisterDParentAct.context=null;
									RolechoicesAct.context=null;
									RegisterActivity.context=null;
									LoginActivity.context=null;

									toActivity(StrollAct.class);
									finish();
								}
							});
							dialog.show();
						}
					}
				});
		if (!StringUtil.isBlank(path)) {
			// The photo goes as a file part named "icon" alongside the form fields.
			sender.addFile("icon", new File(path));
		}
		sender.sendPost();
		sender.setContext(this);
	}

	// 选择园所
	private void getSchool() {
		// The map is cleared before validation, so an early return still leaves it empty.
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
		// The school list is filtered by the country and the full region chosen earlier.
		HttpSender sender = new HttpSender(
				"https://app.example/app/school/getSelectList", "获取学校",
				baseMap, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						HttpBaseList<AreaObj> list = gsonUtil.getInstance()
								.json2List(data,
										new TypeToken<HttpBaseList<AreaObj>>() {
										}.getType());
						// A response that fails to parse or has an empty list shows no dialog and
						// leaves the current school unchanged.
						if (list != null && list.getList() != null
								&& list.getList().size() > 0) {
							OneChangeDialog dialog = new OneChangeDialog(
									RegisterDParentoverAct.this, list.getList());
							dialog.setChangListenBack(new OneChangeDialog.CityWheelBack() {
								@Override
								public void back(String names, String ids) {
									// Only schoolId is replaced; the class chosen earlier stays in
									// classId.
									tv_school.setText(names);
									schoolId = ids;
								}
							});
							dialog.show();
						}
					}
				});
		sender.send();
		sender.setContext(this);
	}

	// 选择班级
	private void getClassList() {
		baseMap.clear();
		// Class lists are per school, so a school must be chosen first.
		if (StringUtil.isBlank(schoolId)) {
			toast("请先选择幼儿园");
			return;
		}
		baseMap.put("schoolId", schoolId);
		HttpSender sender = new HttpSender(
				"https://app.example/app/schoolClass/getSelectList", "获取班级",
				baseMap, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						HttpBaseList<AreaObj> list = gsonUtil.getInstance()
								.json2List(data,
										new TypeToken<HttpBaseList<AreaObj>>() {
										}.getType());
						if (list != null && list.getList() != null
								&& list.getList().size() > 0) {
							final OneChangeDialog dialog = new OneChangeDialog(
									RegisterDParentoverAct.this, list.getList());
							dialog.setChangListenBack(new OneChangeDialog.CityWheelBack() {
								@Override
								public void back(String names,  String ids) {
									tv_class.setText(names);
									classId = ids;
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
	 ** 展示头像图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BitmapUtil.getpicture reads the picker result; a null file keeps the previous path and
		// preview.
		File file = BitmapUtil.getpicture(self, requestCode, data);
		if (file != null) {
			path = file.getPath();
			headimage.setImageBitmap(BitmapUtil.getimage(path));
		}
	}

}
