/*
 * Collects and submits a pickup delegation request for a child. The form covers the pickup day
 * (today or tomorrow), time, child, delegate name and phone, one delegate photo, a drawn
 * signature, and the applicant's name, phone and relation. init wires up the form, and getStudents
 * loads the children for the picker. onActivityResult stores the signature path and the chosen
 * picture returned by SignAct and SelectPictureActivity. sendPickup validates every field before
 * posting them together with the files. For a user whose group id is "1", the child comes from
 * daShared and the picker is never wired.
 */
package com.evdevex.home.bookletter;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.MesClassentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.SignAct;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class SendPickupAct extends BaseActivity implements View.OnClickListener {
	private ImageView imagewt, imagesign;
	private TextView tvchoose, tvtime, tvnumb, tvtoday, tvtomor;
	private EditText editwt, editwttel, editsqtel, editpname, editrelation;

	private String signpath, pickdate;
	/**
	 * Holds the child names shown in the picker, in the same order as liststudents, so a position
	 * maps to an id.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Holds the paths of the chosen delegate photos; the picker request caps this at one.
	 */
	private List<String> selepict = new ArrayList<String>();
	private List<MesClassentity> liststudents = new ArrayList<MesClassentity>();
	/**
	 * studentid is the child sent with the request. Strdate stays null until the today or tomorrow
	 * button is tapped, and sendPickup rejects it while blank.
	 */
	private String studentid, Strdate;
	private Popuntilsehelp pophelp;
	private Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendpickup);
		initTitleIcon("发布接送", R.drawable.leftback, 0, 0);
		initTitleText("", "发布");
		init();
		getStudents();
	}

	private void init() {
		calendar = Calendar.getInstance();

		tvtoday = (TextView) findViewById(R.id.tv_today);
		tvtomor = (TextView) findViewById(R.id.tv_tomorm);
		tvtoday.setText("今天" + DateUtil.getDateNow());
		calendar.add(Calendar.DATE, 1);
		tvtomor.setText("明天" + DateUtil.adddayFormat(DateUtil.getDateNow()));
		tvtoday.setOnClickListener(this);
		tvtomor.setOnClickListener(this);
		imagewt = (ImageView) findViewById(R.id.image_wt_photo);
		imagewt.setOnClickListener(this);
		imagesign = (ImageView) findViewById(R.id.image_sendpickup_sign);
		imagesign.setOnClickListener(this);
		tvtime = (TextView) findViewById(R.id.tv_sendpickup_time);
		tvtime.setOnClickListener(this);
		tvchoose = (TextView) findViewById(R.id.tv_choose_student);
		// Group id "1" takes the child from daShared and gets no click listener, so the picker can
		// only open for other users.
		if (getUserInfo().getGroupid().equals("1")) {
			tvchoose.setText(daShared.getUserName());
			studentid = daShared.getChildId() + "";
		} else {
			tvchoose.setOnClickListener(this);
		}
		editwt = (EditText) findViewById(R.id.edit_sendpickup_name);
		editwttel = (EditText) findViewById(R.id.edit_sendpickup_tel);
		editsqtel = (EditText) findViewById(R.id.edit_sq_phone);
		editpname = (EditText) findViewById(R.id.tv_sqname);
		editrelation = (EditText) findViewById(R.id.edit_sq_relation);
		tvnumb = (TextView) findViewById(R.id.tv_addimage_pick);
		tvnumb.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns no data changes nothing.
		if (data == null)
			return;
		if (resultCode == 23) {
			signpath = data.getStringExtra("urlimage");
			ImageLoaderUtil.getInstance().setImagebyurl2("file://" + signpath, imagesign);
		} else if (requestCode == 100) {
			selepict = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
			ImageLoaderUtil.getInstance().setImagebyurl2("file://" + selepict.get(0), imagewt);
			tvnumb.setText("1/1");
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_sendpickup_sign:
			Intent intent = new Intent();
			intent.setClass(this, SignAct.class);
			// On return, onActivityResult recognises the signature by result code 23, not by this
			// request code 10.
			startActivityForResult(intent, 10);
			break;
		case R.id.tv_today:
			tvtoday.setBackgroundResource(R.drawable.shape_bg_zong);
			tvtomor.setBackgroundResource(R.drawable.shape_bg_gray);
			tvtoday.setTextColor(getResources().getColor(R.color.app_textcolor_zong));
			tvtomor.setTextColor(getResources().getColor(R.color.app_gray));
			// Tapping today or tomorrow sets Strdate and swaps the highlight drawables and text
			// colours between the two buttons.
			Strdate = DateUtil.getDateNow();
			break;
		case R.id.tv_tomorm:
			Strdate = DateUtil.adddayFormat(DateUtil.getDateNow());
			tvtoday.setBackgroundResource(R.drawable.shape_bg_gray);
			tvtomor.setBackgroundResource(R.drawable.shape_bg_zong);
			tvtoday.setTextColor(getResources().getColor(R.color.app_gray));
			tvtomor.setTextColor(getResources().getColor(R.color.app_textcolor_zong));
			break;
		case R.id.tv_choose_student:
			pophelp = new Popuntilsehelp(SendPickupAct.this,
					tvchoose.getWidth());
			pophelp.changeData(list);
			pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {

				@Override
				public void onPopupWindowItemClick(int position) {
					tvchoose.setText(list.get(position));
					studentid = liststudents.get(position).getId();
				}
			});
			pophelp.showAsDropDown(tvchoose);
			break;
		case R.id.tv_sendpickup_time:
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			// Opens a 24-hour picker starting at the current time. The text is built without
			// padding, so 9 hours and 5 minutes shows "9:5", and sendPickup appends it to Strdate
			// as transferTime.
			TimePickerDialog timePickerDialog = new TimePickerDialog(
					SendPickupAct.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							tvtime.setText(hourOfDay + ":" + minute);
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);

			timePickerDialog.setTitle("设置时间");
			// TimePickerDialog is its own DialogInterface.OnClickListener, so registering it on
			// the positive button makes "确定" deliver the chosen time to onTimeSet.
			timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					timePickerDialog);
			timePickerDialog.show();
			break;
		case R.id.tv_addimage_pick:
			Intent intent1 = new Intent();
			intent1.setClass(this, SelectPictureActivity.class);
			intent1.putExtra("intent_max_num", 1);
			startActivityForResult(intent1, 100);
			break;
		case R.id.image_wt_photo:
			// Shows the chosen photo full size, but only once one has been picked.
			if (selepict.size() > 0) {
				Intent intent5 = new Intent(this, ImageActivity.class);
				intent5.putExtra("oneImage", selepict.get(0));
				startActivity(intent5);
			}
			break;
		case R.id.app_add_click:
			sendPickup();
			break;
		}
	}

	/**
	 * Loads the parent's children; names are added to list in liststudents order so picker
	 * positions stay aligned.
	 */
	private void getStudents() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://notebook.example/app/parents/getChildList",
				"获取孩子列表", map,
				new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
										  int status) {
						HttpBaseList<MesClassentity> temp = gsonUtil
								.getInstance().json2List(
										data,
										new TypeToken<HttpBaseList<MesClassentity>>() {
										}.getType());
						if (temp.getList() != null) {
							liststudents.addAll(temp.getList());
						}
						for (int i = 0; i < liststudents.size(); i++) {
							// 获取孩子的姓名
							list.add(liststudents.get(i).getName());
						}
					}
				});
		sender.send();
	}

	private void sendPickup() {
		// Checks run in a fixed order: the first empty field shows its toast and stops, and
		// nothing is sent until all checks pass.
		if (StringUtil.isBlank(Strdate)) {
			_Toast.show("请选择接送日期");
		} else if (StringUtil.isBlank(tvtime.getText().toString())) {
			_Toast.show("请选择接送时间");
		} else if (StringUtil.isBlank(editwt.getText().toString())) {
			_Toast.show("委托人不能为空");
		} else if (StringUtil.isBlank(editwttel.getText().toString())) {
			_Toast.show("委托人电话不能为空");
		} else if (selepict.size() == 0) {
			_Toast.show("请上传图片");
		} else if (StringUtil.isBlank(signpath)) {
			_Toast.show("签名不能为空");
		} else if (StringUtil.isBlank(editpname.getText().toString())) {
			_Toast.show("申请人姓名不能为空");
		} else if (StringUtil.isBlank(editsqtel.getText().toString())) {
			_Toast.show("申请人电话不能为空");
		} else if (StringUtil.isBlank(editrelation.getText().toString())) {
			_Toast.show("和孩子的关系不能为空");
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", getUserId_2());
			map.put("token", getUserToken());
			map.put("studentId", studentid);
			map.put("transferDate", Strdate);
			map.put("transferTime", Strdate + " "
					+ tvtime.getText().toString());
			map.put("consignor", editwt.getText().toString());
			map.put("consignorTel", editwttel.getText().toString());
			map.put("sender", editpname.getText().toString());
			map.put("senderTel", editsqtel.getText().toString());
			map.put("relation", editrelation.getText().toString());
			HttpSender sender = new HttpSender("https://notebook.example/app/eventTransfer/applyTo",
					"提交接送请求", map,
					new MyOnHttpResListener() {
						@Override
						public void doSuccess(String data, String name,
											  String info, int status) {
							// Shows the server message, returns result code 33 to the caller and
							// closes the form.
							_Toast.show(info);
							setResult(33);
							finish();
						}
					});
			if (signpath != null) {
				// The signature path goes through the inherited SaveBitmap, and the returned file
				// is attached under signature.
				File file = SaveBitmap(this, signpath);
				sender.addFile("signature", file);
			}
			List<File> listfiles = new ArrayList<File>();
			// Each picked path becomes a File under consignorPic. With the one-picture limit the
			// loop runs once, so addFiles receives a single-element list.
			for (int i = 0; i < selepict.size(); i++) {
				File f = new File(selepict.get(i));
				listfiles.add(f);
				sender.addFiles("consignorPic", listfiles);
			}
			sender.sendPost();
			sender.setContext(this);
		}
	}
}
