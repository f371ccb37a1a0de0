/*
 * Collects a daily menu (a date, a set of classes, and a description plus a picture for each of
 * three meals) and posts it to create or edit it. onCreate reads an optional DayMenuentity from
 * the "bundle" extra, and init fills in the form when that entity has an id. getgclass then loads
 * the class list asynchronously into listClass for the class dialog. Each meal's picture picker
 * returns through onActivityResult under its own request code, which decides which file field and
 * preview it fills. update picks a path from id: a new menu must have every meal filled, while an
 * edit sends whatever is present. Both paths finish with result code 2 on success.
 */
package com.evdevex.home.table;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.DayMenuentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewdaykAct extends BaseActivity implements View.OnClickListener {
	/**
	 * The three request codes tell onActivityResult which meal slot a returned picture belongs to.
	 */
	private static final int REQUEST_MOR = 0;
	private static final int REQUEST_NOON = 1;
	private static final int REQUEST_NIGHT = 2;

	private TextView tvclass, tvdate, updatemor, updatenoon, updatenight;
	private EditText editmor, editnoon, editnight;
	private ImageView imagemor, imagenoon, imagenight;
	/**
	 * Local files to upload, one per meal; each stays null until its meal's picture is picked,
	 * since the prefilled entity only supplies URLs for display.
	 */
	private File noonfile, morfile, nightfile;
	private Bundle bundle;
	private DayMenuentity daymenu;
	/**
	 * IDs of the chosen classes; it comes from the prefilled entity or the class dialog, and an
	 * empty list stops update.
	 */
	private List<String> classid=new ArrayList<String>();
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	private List<MesClassentity> listClass = new ArrayList<MesClassentity>();
	/**
	 * Non-blank only after prefilling from an existing menu; update uses it to choose between the
	 * fully checked path and the edit path.
	 */
	private String id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newday);
		initTitleIcon("新的每日菜单", R.drawable.leftback, 0, 0);
		initTitleText("", "发布");
		bundle = getIntent().getExtras();
		daymenu = (DayMenuentity) bundle.getSerializable("bundle");
		init();
		// Called after init, unlike NewWeekAct; the request is asynchronous either way, so
		// listClass stays empty until the response arrives.
		getgclass();
	}

	private void init() {
		tvclass = (TextView) findViewById(R.id.tv_tableday_class);
		tvdate = (TextView) findViewById(R.id.tv_tableday_time);
		editmor = (EditText) findViewById(R.id.edit_tableday_mor);
		editnoon = (EditText) findViewById(R.id.edit_tableday_noon);
		editnight = (EditText) findViewById(R.id.edit_tableday_night);
		updatemor = (TextView) findViewById(R.id.update_tableday_mor);
		updatenoon = (TextView) findViewById(R.id.update_tableday_noon);
		updatenight = (TextView) findViewById(R.id.update_tableday_night);
		imagemor = (ImageView) findViewById(R.id.image_tableday_mor);
		imagenoon = (ImageView) findViewById(R.id.image_tableday_noon);
		imagenight = (ImageView) findViewById(R.id.image_tableday_night);
		// Existing menu: prefill the form for editing
		if (daymenu!=null&&daymenu.getId()!=null) {
			editmor.setText(daymenu.getMorningDescr());
			editnoon.setText(daymenu.getNoonDescr());
			editnight.setText(daymenu.getNightDescr());
			tvdate.setText(daymenu.getMenuDate());
			tvclass.setText(daymenu.getClassList());
			// Existing pictures are only shown from their URLs; morfile, noonfile and nightfile
			// stay null unless the user picks new ones.
			ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getMorningPic(), imagemor);
			ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getNoonPic(), imagenoon);
			ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getNightPic(), imagenight);
			// The entity's class IDs replace the empty default, so an edit passes the class check
			// without reopening the dialog.
			classid=daymenu.getClassArray().getClassIds();
			id=daymenu.getId();
		}
		// Clicks on add reach onClick, where the app_add_click case runs update.
		add.setOnClickListener(this);
		updatemor.setOnClickListener(this);
		updatenoon.setOnClickListener(this);
		updatenight.setOnClickListener(this);
		tvdate.setOnClickListener(this);
		tvclass.setOnClickListener(this);
	}

	private void update() {
		// Checks run date first, then classes, then (for a new menu) morning, noon and night in
		// turn; the first failure shows a toast and nothing is sent.
		if (StringUtil.isBlank(tvdate.getText().toString())) {
			toast("请选择日期");
		} else if (classid.size() == 0) {
			toast("请选择班级");
		} else if (StringUtil.isBlank(id)) {
			// A new menu needs all three pictures and descriptions
			if (morfile != null
					&& !StringUtil
							.isBlank(editmor.getText().toString())) {
				// The noon pair is checked only after the morning file and description both pass;
				// night likewise waits on noon.
				if (noonfile != null
						&& !StringUtil.isBlank(editnoon
								.getText().toString())) {
					if (nightfile != null
							&& !StringUtil
									.isBlank(editnight
											.getText().toString())) {
						// Reached only when all three files exist and all three descriptions are
						// non-blank.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uid", getUserId_2());
						map.put("token", getUserToken());
						if (!StringUtil.isBlank(id)) {
							map.put("id", id);
						}
						map.put("menuDate", tvdate.getText()
								.toString());
						// classid is sent as a Gson JSON string, e.g. IDs "3" and "7" become
						// ["3","7"].
						map.put("classIds",
								gsonUtil.getInstance().toJson(classid));
						map.put("morningDescr", editmor.getText()
								.toString());
						map.put("noonDescr", editnoon.getText()
								.toString());
						map.put("nightDescr", editnight.getText()
								.toString());
						HttpSender sender = new HttpSender(
								"https://school-menu.example/app/menuInfo/editMenuDay",
								"天假每日菜单", map,
								new MyOnHttpResListener() {

									@Override
									public void doSuccess(
											String data,
											String name,
											String info, int status) {
										_Toast.show(info);
										NewdaykAct.this.setResult(2);
										NewdaykAct.this.finish();
									}
								});
						// All three files are non-null on this path, since the checks above
						// required them.
						sender.addFile("morningPic", morfile);
						sender.addFile("noonPic", noonfile);
						sender.addFile("nightPic", nightfile);
						sender.sendPost();
						sender.setContext(this);
					} else {
						toast("请上传晚餐图片和填写晚餐描述");
					}
				} else {
					toast("请上传午餐图片和填写午餐描述");
				}
			} else {
				toast("请上传早餐图片和填写早餐描述");
			}
		}else {
			// Edit path: there are no per-meal checks, so descriptions may be blank and any
			// picture not picked again goes to addFile as null.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", getUserId_2());
			map.put("token", getUserToken());
			if (!StringUtil.isBlank(id)) {
				map.put("id", id);
			}
			map.put("menuDate", tvdate.getText()
					.toString());
			map.put("classIds",
					gsonUtil.getInstance().toJson(classid));
			map.put("morningDescr", editmor.getText()
					.toString());
			map.put("noonDescr", editnoon.getText()
					.toString());
			map.put("nightDescr", editnight.getText()
					.toString());
			HttpSender sender = new HttpSender(
					"https://school-menu.example/app/menuInfo/editMenuDay",
					"天假每日菜单", map,
					new MyOnHttpResListener() {

						@Override
						public void doSuccess(
								String data,
								String name,
								String info, int status) {
							_Toast.show(info);
							NewdaykAct.this.setResult(2);
							NewdaykAct.this.finish();
						}
					});
			// The same three keys as the create path; the two paths differ only in the checks
			// before them.
			sender.addFile("morningPic", morfile);
			sender.addFile("noonPic", noonfile);
			sender.addFile("nightPic", nightfile);
			sender.sendPost();
			sender.setContext(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_add_click:
			update();
			break;
		case R.id.tv_tableday_time:
			TimePickerDialog timedialog = new TimePickerDialog(this, false,
					new TimePickerDialog.TimePickerDismissCallback() {
						@Override
						public void finish(String str) {
							tvdate.setText(str);
						}

					});
			timedialog.show();
			break;
		case R.id.tv_tableday_class:
			Cbdialog();
			break;
		// The three picker cases differ only in request code; each asks for a single picture.
		case R.id.update_tableday_mor:
			Intent intent = new Intent();
			intent.setClass(NewdaykAct.this, SelectPictureActivity.class);
			intent.putExtra("intent_max_num", 1);
			startActivityForResult(intent, REQUEST_MOR);
			break;
		case R.id.update_tableday_noon:
			Intent intent1 = new Intent();
			intent1.setClass(NewdaykAct.this, SelectPictureActivity.class);
			intent1.putExtra("intent_max_num", 1);
			startActivityForResult(intent1, REQUEST_NOON);
			break;
		case R.id.update_tableday_night:
			Intent intent2 = new Intent();
			intent2.setClass(NewdaykAct.this, SelectPictureActivity.class);
			intent2.putExtra("intent_max_num", 1);
			startActivityForResult(intent2, REQUEST_NIGHT);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a missing intent shows the notice; resultCode is not checked, so any returned
		// intent is read for a picture.
		if (data != null) {
			if (requestCode == REQUEST_MOR) {
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				morfile = new File(selectedPicture.get(0));
				ImageLoaderUtil
						.getInstance()
						.setImagebyurl2(
								"file://" + selectedPicture.get(0),
								imagemor);
			} else if (requestCode == REQUEST_NOON) {
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				noonfile = new File(selectedPicture.get(0));
				ImageLoaderUtil
						.getInstance()
						.setImagebyurl2(
								"file://" + selectedPicture.get(0),
								imagenoon);
			} else if (requestCode == REQUEST_NIGHT) {
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				nightfile = new File(selectedPicture.get(0));
				ImageLoaderUtil.getInstance().setImagebyurl2(
						"file://" + selectedPicture.get(0), imagenight);
			}
		} else {
			_Toast.show("没有选择任何文件");
		}

	}

	/**
	 * On success the parsed classes are appended to listClass; the method runs once, from
	 * onCreate.
	 */
	private void getgclass() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender(
				"https://school-menu.example/app/schoolClass/getList", "获取班级", map,
				new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						HttpBaseList<MesClassentity> temp = gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<HttpBaseList<MesClassentity>>() {
										}.getType());
						listClass.addAll(temp.getList());
					}
				});
		sender.send();
	}

	@SuppressLint("NewApi")
	private void Cbdialog() {
		// Both arrays are sized from listClass when the dialog opens, and selected starts all
		// false each time, so earlier choices are not pre-checked.
		final String[] items = new String[listClass.size()];
		final boolean[] selected = new boolean[listClass.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = listClass.get(i).getName();
			selected[i] = false;
		}
		new AlertDialog.Builder(this)
				.setTitle("选择班级")
				.setMultiChoiceItems(items, selected,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								// Only this local array records the checks; nothing outside the
								// dialog changes until the positive button is pressed.
								selected[which] = isChecked;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Example: classes A (id 3) and B (id 7) both checked build "A,B"
								// for the label and "3,7" for getClassIds once the trailing commas
								// are cut.
								StringBuffer str = new StringBuffer();
								StringBuffer IDS = new StringBuffer();
								for (int i = 0; i < listClass.size(); i++) {
									if (selected[i]) {
										str.append(items[i] + ",");
										IDS.append(listClass.get(i).getId()
												+ ",");
									}

								}
								// Nothing selected: keep the previous choice
								if (str.length() == 0) {
									return;
								}
								// Drop the trailing comma
								str.deleteCharAt(str.length() - 1);
								IDS.deleteCharAt(IDS.length() - 1);
								tvclass.setText(str);
								// The parsed list replaces classid, and update later serialises it
								// to JSON.
								classid = getClassIds(IDS
										.toString());
							}
						}).setNegativeButton("取消", null).show();
	}

}
