/*
 * Lets a user compose and submit a medication request for a child: symptom text, a dose date of
 * today or tomorrow, up to five case photos and five medicine photos, one to five medicine
 * name/dose rows, contact details and a signature image. onCreate wires the views, adds the first
 * medicine row and fetches the child list that feeds the picker popup. Photo picks and the
 * signature come back through onActivityResult, which fills blphotos, ywphotos and sign. The
 * submit click runs sendMedication, which checks every field in order, collects the rows and
 * uploads everything as one multipart POST, closing the screen on success.
 */
package com.evdevex.home.bookletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.PictureAdapter;
import com.evdevex.entity.NameandIdentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.SignAct;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.GridViewInScorllView;
import com.evdevex.view.Popuntilsehelp;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布喂药
 */
public class SendSixAct extends BaseActivity implements View.OnClickListener {

	private EditText linkman, inputillness, editrelation, medicmark, medctime,tvsqr;
	private TextView tvbilie, tvyawu, tvtoday, tvtom;
	private EditText chooseChildren;

	private GridViewInScorllView grid_bl, grid_yw;

	/**
	 * Paths of the picked case and medicine photos; each list is shown by its own PictureAdapter
	 * and kept at no more than five by the picker limit set in onClick.
	 */
	private List<String> blphotos = new ArrayList<String>();
	private List<String> ywphotos = new ArrayList<String>();
	private PictureAdapter bladt;
	private PictureAdapter ywadt;

	/**
	 * Stays null until a day chip is tapped, so sendMedication refuses to submit until the user
	 * explicitly picks today or tomorrow.
	 */
	private String Strdate;// 服药日期

	/**
	 * Request codes that tell onActivityResult which photo list a picker result belongs to; the
	 * signature screen is started with 100.
	 */
	private static final int REQUEST_BL = 0;
	private static final int REQUEST_YW = 1;

	/**
	 * Parallel lists filled from the medicine rows on each submit: index i holds row i's name and
	 * dose, and both are sent as JSON arrays.
	 */
	private List<String> medname = new ArrayList<String>();
	private List<String> mednumb = new ArrayList<String>();
	/**
	 * Set either from saved user data or from the child picker; a blank value blocks submission.
	 */
	private String studentId;// 子女ID

	/**
	 * Children from the server and their names in the same order, so one popup position indexes
	 * both lists.
	 */
	private List<NameandIdentity> listchildren = new ArrayList<NameandIdentity>();
	private List<String> childrens = new ArrayList<String>();

	private LinearLayout listsix;

	/**
	 * Files built from the photo paths on each submit and attached as casePic and medicinePic.
	 */
	private List<File> listcase = new ArrayList<File>();
	private List<File> listmedicacase = new ArrayList<File>();

	private ImageView imagesign;
	/**
	 * Signature image file, set when the signature screen returns; sendMedication requires it.
	 */
	private File sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_six);
		initTitleIcon("发布喂药", R.drawable.leftback, 0, 0);
		initTitleText("", "发布");
		init();
		addView();
		getchilds();
	}

	private void init() {
		editrelation = (EditText) findViewById(R.id.inpiut_med_relation);

		tvbilie = (TextView) findViewById(R.id.tv_bl_addphoto);
		tvbilie.setOnClickListener(this);
		tvyawu = (TextView) findViewById(R.id.tv_yw_addphoto);
		tvyawu.setOnClickListener(this);

		grid_bl = (GridViewInScorllView) findViewById(R.id.grid_bl_photos);
		grid_yw = (GridViewInScorllView) findViewById(R.id.grid_yw_photos);

		// Cell width for both photo grids: the value AndroidUtil.getScreenSize gives for 1, less
		// 170 dp, split over three columns. For example, if that value is 1080 and 170 dp is 510
		// px, the width is (1080 - 510) / 3 = 190 px.
		int GridViewItemWidth = (AndroidUtil.getScreenSize(this, 1) - AndroidUtil.dp2px(170)) / 3;

		bladt = new PictureAdapter(this, blphotos, GridViewItemWidth);
		ywadt = new PictureAdapter(this, ywphotos, GridViewItemWidth);

		grid_bl.setAdapter(bladt);
		grid_yw.setAdapter(ywadt);

		tvtoday = (TextView) findViewById(R.id.tv_medicition_today);
		tvtoday.setOnClickListener(this);
		tvtom = (TextView) findViewById(R.id.tv_medicition_tomorrow);
		tvtom.setOnClickListener(this);

		tvtoday.setText("今天" + DateUtil.getDateNow());
		tvtom.setText("明天" + DateUtil.adddayFormat(DateUtil.getDateNow()));

		inputillness = (EditText) findViewById(R.id.tv_input_illness);

		medctime = (EditText) findViewById(R.id.inpiut_med_time);
		medicmark = (EditText) findViewById(R.id.inpiut_med_mark);
		linkman = (EditText) findViewById(R.id.inpiut_med_linkman);
		add.setOnClickListener(this);

		tvsqr = (EditText) findViewById(R.id.tv_sq_name);

		imagesign = (ImageView) findViewById(R.id.image_sendpickup_sign);
		imagesign.setOnClickListener(this);

		chooseChildren = (EditText) findViewById(R.id.tv_input_chooseclild);
		// For a group id of "1", the child comes from JSON stored under the user id, so the picker
		// is not wired; all other users pick from the fetched list.
		if (getUserInfo().getGroupid().equals("1")) {
			String json = daShared.getShared().getString(getUserId_2(), null);
			chooseChildren.setText(gsonUtil.getInstance().getValue(json, "name").toString());
			studentId = gsonUtil.getInstance().getValue(json, "id").toString();
		} else {
			chooseChildren.setOnClickListener(this);
		}

		listsix = (LinearLayout) findViewById(R.id.list_six_details);
		findViewById(R.id.image_add_item).setOnClickListener(this);

		// After a photo is deleted, the counter text is redrawn from blphotos.size() as n/5.
		bladt.setOnDelItemClick(new PictureAdapter.OnDelItemClick() {

			@Override
			public void Del(String delPath) {
				System.out.println("========000======" + blphotos.size());
				tvbilie.setText(blphotos.size() + "/5");
			}
		});

		ywadt.setOnDelItemClick(new PictureAdapter.OnDelItemClick() {

			@Override
			public void Del(String delPath) {
				System.out.println("=====1111=========" + ywphotos.size());
				tvyawu.setText(ywphotos.size() + "/5");
			}
		});
	}

	/**
	 * Inflates one medicine row into listsix. Its delete button removes that row unless it is the
	 * last one, so at least one row always exists for sendMedication to read.
	 */
	void addView() {
		final View view = LayoutInflater.from(this).inflate(R.layout.view_layout_, null);
		ImageView imagedelete = (ImageView) view.findViewById(R.id.image_medication_del);
		imagedelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listsix.getChildCount() == 1) {
					toast("至少有一个");
				} else {
					listsix.removeView(view);
				}

			}
		});
		listsix.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Choosing a chip highlights it, greys the other chip and stores the matching date string
		// for submission.
		case R.id.tv_medicition_today:
			tvtoday.setBackgroundResource(R.drawable.shape_bg_zong);
			tvtom.setBackgroundResource(R.drawable.shape_bg_gray);
			tvtoday.setTextColor(getResources().getColor(R.color.app_textcolor_zong));
			tvtom.setTextColor(getResources().getColor(R.color.app_gray));
			Strdate = DateUtil.getDateNow();
			break;
		case R.id.tv_medicition_tomorrow:
			Strdate = DateUtil.adddayFormat(DateUtil.getDateNow());
			tvtoday.setBackgroundResource(R.drawable.shape_bg_gray);
			tvtom.setBackgroundResource(R.drawable.shape_bg_zong);
			tvtoday.setTextColor(getResources().getColor(R.color.app_gray));
			tvtom.setTextColor(getResources().getColor(R.color.app_textcolor_zong));
			break;
		// 选择孩子
		case R.id.tv_input_chooseclild:
			// Builds a popup as wide as the field from childrens; the clicked position selects
			// both the name and the id from the parallel lists.
			Popuntilsehelp popuntilsehelp = new Popuntilsehelp(this, chooseChildren.getWidth());
			popuntilsehelp.changeData(childrens);
			popuntilsehelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {

				@Override
				public void onPopupWindowItemClick(int position) {
					chooseChildren.setText(childrens.get(position));
					studentId = listchildren.get(position).getId();
				}
			});
			popuntilsehelp.showAsDropDown(chooseChildren);
			break;
		case R.id.tv_bl_addphoto:
			// The picker is told how many more photos may be chosen. For example, with 3 already
			// picked it may return at most 2, keeping the total at five.
			if (blphotos.size() == 5) {
				toast("最多选择5张图片");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(SendSixAct.this, SelectPictureActivity.class);
			intent.putExtra("intent_max_num", 5 - blphotos.size());
			startActivityForResult(intent, REQUEST_BL);
			break;
		case R.id.tv_yw_addphoto:
			if (ywphotos.size() == 5) {
				toast("最多选择5张图片");
				return;
			}
			Intent intent1 = new Intent();
			intent1.setClass(SendSixAct.this, SelectPictureActivity.class);
			intent1.putExtra("intent_max_num", 5 - ywphotos.size());
			startActivityForResult(intent1, REQUEST_YW);
			break;
		case R.id.image_add_item:
			if (listsix.getChildCount() < 5) {
				addView();
			} else {
				toast("最多添加五个");
			}
			break;
		case R.id.image_sendpickup_sign:
			Intent intentsign = new Intent(SendSixAct.this, SignAct.class);
			startActivityForResult(intentsign, 100);
			break;
		case R.id.app_add_click:
			sendMedication();
			break;
		}
	}

	/**
	 * 发布用药
	 */
	private void sendMedication() {
		// Checks run in form order and stop at the first failure with a toast. Nothing is sent
		// until every required field, both photo groups, each medicine row and the signature are
		// present.
		if (StringUtil.isBlank(studentId)) {
			toast("请选择孩子");
			return;
		}
		if (StringUtil.isBlank(inputillness.getText().toString())) {
			toast("请填写症状");
			return;
		}
		if (StringUtil.isBlank(Strdate)) {
			toast("请选择服药日期");
			return;
		}
		if (blphotos.size() == 0 || ywphotos.size() == 0) {
			toast("请上传病例图片和药物图片");
			return;
		}

		// 每次提交重新收集药物，避免重复提交时累积
		mednumb.clear();
		medname.clear();
		// A row with a blank name or dose aborts the whole submit, leaving the lists partly filled
		// until the next attempt clears them.
		for (int i = 0; i < listsix.getChildCount(); i++) {
			View view = listsix.getChildAt(i);
			EditText medicaname = (EditText) view.findViewById(R.id.edit_medication_name);
			EditText medicannmb = (EditText) view.findViewById(R.id.edit_medication_numb);
			String name = medicaname.getText().toString();String numb = medicannmb.getText().toString();
			if (StringUtil.isBlank(name) || StringUtil.isBlank(numb)) {
				toast("请填写药物名称和用药剂量");
				return;
			}
			mednumb.add(numb);
			medname.add(name);
		}
		if (StringUtil.isBlank(medctime.getText().toString())) {
			toast("请填写服药时间");
			return;
		}
		if (StringUtil.isBlank(tvsqr.getText().toString())) {
			toast("请填写申请人");
			return;
		}
		if (StringUtil.isBlank(linkman.getText().toString())) {
			toast("请填写联系方式");
			return;
		}
		if (StringUtil.isBlank(editrelation.getText().toString())) {
			toast("请填写与孩子关系");
			return;
		}
		if (sign == null) {
			toast("请填写签名");
			return;
		}

		// Text fields are sent as form values; notes may be blank because it is not validated.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("studentId", studentId);
		map.put("medicineDate", Strdate);
		map.put("caseName", inputillness.getText().toString());
		map.put("notes", medicmark.getText().toString());
		map.put("sender", tvsqr.getText().toString());
		map.put("senderTel", linkman.getText().toString());
		map.put("relation", editrelation.getText().toString());
		map.put("medicineTime", medctime.getText().toString());
		map.put("medicinesDoses", gsonUtil.getInstance().toJson(mednumb));
		map.put("medicinesNames", gsonUtil.getInstance().toJson(medname));
		// On success the server's info message is shown and the screen closes.
		HttpSender sender = new HttpSender("https://api.example/app/eventMedicine/applyTo", "提交申请", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				_Toast.show(info);
				finish();
			}
		});

		sender.addFile("signature", sign);

		// The file lists are cleared first so that a retried submit uploads each photo only once;
		// SaveBitmap produces the File for each stored path.
		listcase.clear();
		for (int i = 0; i < blphotos.size(); i++) {
			File file = SaveBitmap(this, blphotos.get(i));
			listcase.add(file);
		}

		listmedicacase.clear();
		for (int i = 0; i < ywphotos.size(); i++) {
			File file = SaveBitmap(this, ywphotos.get(i));
			listmedicacase.add(file);
		}

		sender.addFiles("casePic", listcase);
		sender.addFiles("medicinePic", listmedicacase);

		sender.sendPost();
		sender.setContext(this);
	}

	/**
	 * Fetches the children of the user's grade and appends them and their names to the two
	 * parallel lists the picker reads; an empty or missing list leaves both unchanged.
	 */
	private void getchilds() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("classId", getUserInfo().getGradeId());
		HttpSender sender = new HttpSender("https://api.example/app/parents/childSelectList", "家长获取孩子列表", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<NameandIdentity> temp;
				temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<NameandIdentity>>() {
				}.getType());
				if (temp.getList() == null || temp.getList().size() <= 0) {
					return;
				}
				listchildren.addAll(temp.getList());
				for (int i = 0; i < listchildren.size(); i++) {
					childrens.add(listchildren.get(i).getName());
				}
			}
		});

		sender.setContext(this);
		sender.send();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent shows the no-picture toast for any request. Otherwise the request code
		// picks which photo list grows, and result code 23 from any other request is taken as a
		// signature whose path is displayed and kept in sign.
		if (data != null) {
			if (requestCode == REQUEST_BL) {
				// Selected paths are appended rather than replacing earlier picks, then the
				// adapter and the n/5 counter are refreshed.
				ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
				blphotos.addAll(photos);
				bladt.setMlist(blphotos);
				tvbilie.setText(blphotos.size() + "/5");
			} else if (requestCode == REQUEST_YW) {
				ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
				ywphotos.addAll(photos);
				ywadt.setMlist(ywphotos);
				tvyawu.setText(ywphotos.size() + "/5");
			} else if (resultCode == 23) {
				String signUrl = data.getStringExtra("urlimage");
				ImageLoaderUtil.getInstance().setImagebyurl2("file://" + signUrl, imagesign);
				sign = new File(signUrl);
			}
		} else {
			_Toast.show("您没有选择图片!");
		}
	}
}
