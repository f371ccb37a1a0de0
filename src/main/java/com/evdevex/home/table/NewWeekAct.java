/*
 * Collects a weekly menu (start date, end date, one picture, a set of classes) and posts it to
 * create or edit it. onCreate reads an optional WeekMenuentity from the "bundle" extra and starts
 * an asynchronous load of the class list into listClass. init then wires the views and fills them
 * in when that entity has an id. The date pickers, picture picker and class dialog each write into
 * tvstart, tvend, pictures/selectedPicture and classId. update checks those fields and posts them,
 * and on success finishes with result code 2.
 */
package com.evdevex.home.table;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.PicturedelAdt;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.WeekMenuentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewWeekAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the picture picker; onActivityResult does not compare it, so any returned
	 * intent with RESULT_OK is taken as the picture choice.
	 */
	private static final int REQUEST_PICK = 0;

	/**
	 * Paths shown by picdeladt; the picker is opened with intent_max_num 1, and a pick replaces
	 * this list outright.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	private TextView tvstart, tvend, tvclass;
	private ListViewInScrollView listview;
	private PicturedelAdt picdeladt;
	private Bundle bundle;
	private WeekMenuentity weekmenu;
	/**
	 * The single picture value; update requires it non-blank and uploads it only when it names an
	 * existing local file.
	 */
	private String pictures;
	private List<MesClassentity> listClass = new ArrayList<MesClassentity>();
	/**
	 * IDs of the chosen classes; it comes either from the prefilled entity or from the class
	 * dialog, and an empty list stops update.
	 */
	private List<String> classId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newweek);
		initTitleIcon("新的每周菜单", R.drawable.leftback, 0, 0);
		initTitleText("", "发布");
		bundle = getIntent().getExtras();
		weekmenu = (WeekMenuentity) bundle.getSerializable("bundle");
		// getgclass only sends the request; listClass fills when the response arrives, so the
		// class dialog lists nothing until then.
		getgclass();
		init();

	}

	private void init() {
		listview = (ListViewInScrollView) findViewById(R.id.list_newweek_food);
		picdeladt = new PicturedelAdt(this, selectedPicture);
		listview.setAdapter(picdeladt);
		findViewById(R.id.tv_neweek_submit).setOnClickListener(this);
		tvstart = (TextView) findViewById(R.id.tv_week_start);
		tvend = (TextView) findViewById(R.id.tv_week_end);
		tvclass = (TextView) findViewById(R.id.tv_week_class);
		tvstart.setOnClickListener(this);
		tvend.setOnClickListener(this);
		tvclass.setOnClickListener(this);
		// Existing menu: prefill the form for editing
		if (weekmenu != null && weekmenu.getId() != null) {
			tvstart.setText(weekmenu.getStarDate() + "");
			tvend.setText(weekmenu.getEndDate() + "");
			tvclass.setText(weekmenu.getClassList());
			// Seeding both the shown list and pictures with the existing picture lets an edit pass
			// update's picture check without a new pick.
			selectedPicture.add(weekmenu.getPic());
			picdeladt.setMlist(selectedPicture);
			// The entity's class IDs replace the empty default, so an edit passes the class check
			// without reopening the dialog.
			classId = weekmenu.getClassArray().getClassIds();
			pictures = weekmenu.getPic();
		}
		// Clicks on add reach onClick, where the app_add_click case runs update.
		add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_add_click:
			update();

			break;
		case R.id.tv_week_start:
			// The callback writes the picker's string straight into tvstart; update only checks
			// that it is non-blank, not how it compares to the end date.
			TimePickerDialog timedialog1 = new TimePickerDialog(this, false,
					new TimePickerDialog.TimePickerDismissCallback() {
						@Override
						public void finish(String str) {

							tvstart.setText(str);

						}

					});
			timedialog1.show();
			break;
		case R.id.tv_week_end:
			TimePickerDialog timedialog2 = new TimePickerDialog(this, false,
					new TimePickerDialog.TimePickerDismissCallback() {
						@Override
						public void finish(String str) {

							tvend.setText(str);

						}

					});
			timedialog2.show();
			break;
		// Opens the picture selector for one picture; the chosen path comes back in
		// onActivityResult.
		case R.id.tv_neweek_submit:
			Intent intent = new Intent();
			intent.setClass(NewWeekAct.this, SelectPictureActivity.class);
			intent.putExtra("intent_max_num", 1);
			startActivityForResult(intent, REQUEST_PICK);
			break;
		case R.id.tv_week_class:
			Cbdialog();
			break;
		default:
			break;
		}

	}

	private void update() {
		// Checks run in the order dates, picture, classes; the first failure shows a toast and
		// nothing is sent.
		if (StringUtil.isBlank(tvstart.getText().toString())
				|| StringUtil.isBlank(tvend.getText().toString())) {
			toast("请选择开始时间和结束时间");
		} else if (StringUtil.isBlank(pictures)) {
			toast("请选择图片");
		} else if (classId.size() == 0) {
			toast("请选择班级");
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", getUserId_2());
			map.put("token", getUserToken());
			// Only an edit carries id; a new menu's map has no id key.
			if (weekmenu != null && !(StringUtil.isBlank(weekmenu.getId()))) {
				map.put("id", weekmenu.getId());
			}
			map.put("starDate", tvstart.getText().toString());
			map.put("endDate", tvend.getText().toString());
			// classId goes into the map as a List, unlike the JSON string NewdaykAct sends; its
			// encoding is left to HttpSender.
			map.put("classIds", classId);
			HttpSender sender = new HttpSender(
					"https://school-menu.example/app/menuInfo/editMenuWeek", "", map,
					new MyOnHttpResListener() {

						@Override
						public void doSuccess(String data, String name,
								String info, int status) {
							_Toast.show(info);
							// Result code 2 tells the calling screen that the save succeeded.
							NewWeekAct.this.setResult(2);
							NewWeekAct.this.finish();
						}
					});
			// A local path goes through SaveBitmap before upload; a prefilled value that is not a
			// local file gives a null file for "pic".
			File file = new File(pictures).isFile() ? SaveBitmap(this, pictures) : null;
			sender.addFile("pic", file);
			sender.sendPost();
			sender.setContext(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing intent shows a notice; an intent with a result other than RESULT_OK is
		// ignored.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				// Replacing the list drops any prefilled picture; pictures takes the first
				// returned path.
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				pictures = selectedPicture.get(0);
				picdeladt.setMlist(selectedPicture);
			}
		} else {
			_Toast.show("没有选择任何文件");
		}

	}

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
						// Appends to listClass rather than replacing it; getgclass runs once, from
						// onCreate.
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
								selected[which] = isChecked;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Example: classes A (id 3) and B (id 7) both checked build "A," +
								// "B," and "3," + "7,", which become "A,B" and "3,7" once the
								// trailing comma is cut.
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
								// getClassIds turns the comma-joined IDs into the list that
								// replaces classId for the next update.
								classId = getClassIds(IDS.toString());
							}
						}).setNegativeButton("取消", null).show();
	}
}
