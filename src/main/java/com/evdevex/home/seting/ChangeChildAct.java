/*
 * Loads one child's details and the parent's linked contact for editing, then posts the edited
 * child back. onCreate starts two requests, one for the child record and one for the parent
 * record. The child id comes from the launching intent's "bundle" extra. The loaded child record
 * is kept because submit reuses its id, region, school and grade fields. A picture picked by
 * tapping the avatar comes back through onActivityResult, which previews it and keeps its path for
 * the icon upload. On success the screen sets result 33 and closes.
 */
package com.evdevex.home.seting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdevex.entity.GetChildrenentity;
import com.evdevex.entity.Parentsentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.BitmapUtil;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;

import java.io.File;
import java.util.HashMap;

/** 
 * 类名 ChangeChildAct
 * 
 * 功能:修改小孩信息
 */
public class ChangeChildAct extends BaseActivity {
	private EditText editname;
	private EditText editdate;
	private RadioGroup raGroup;
	private TextView tvname;
	private TextView tvrelation;
	private TextView tvtel;
	/**
	 * Set only by the sex radio group's listener, and submit sends it as gender, so it stays null
	 * until a button becomes checked.
	 */
	private String sex;
	private RoundImageView headView;
	private String ChildrenId;
	/**
	 * Null until the details request has answered; submit checks it and sends nothing before then.
	 */
	private GetChildrenentity getchildrenEntity;
	private RadioButton raButtonnan;
	private RadioButton raButtonnv;
	private TextView tvothername;
	private TextView tvotherrelation;
	private TextView tvotherphone;
	private Parentsentity parentity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_child);
		initTitleIcon("更改孩子信息", R.drawable.leftback, 0, 0);
		// Read before getdata, which sends it as the id of the child to load.
		ChildrenId = getIntent().getStringExtra("bundle");
		getdata();
		getparents();
		init();
	}

	private void init() {
		tvotherrelation = (TextView)findViewById(R.id.tv_other_relation);
		tvotherphone = (TextView)findViewById(R.id.tv_other_phone);
		tvothername = (TextView)findViewById(R.id.tv_other_name);
		raButtonnan = (RadioButton)findViewById(R.id.rb_change_nan);
		raButtonnv = (RadioButton)findViewById(R.id.rb_change_nv);
		headView = (RoundImageView) findViewById(R.id.roundimage_head_parent);
		editname = (EditText) findViewById(R.id.edit_change_name);
		editdate = (EditText) findViewById(R.id.edit_change_date);
		raGroup = (RadioGroup) findViewById(R.id.rg_change_sex);
		tvname = (TextView) findViewById(R.id.tv_change_students);
		tvrelation = (TextView) findViewById(R.id.tv_change_relation);
		tvtel = (TextView) findViewById(R.id.tv_change_tel);
		// Maps the checked button to a gender string. Checking a button from code, as getdata's
		// callback does, also lands here once this listener is registered.
		raGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_change_nan:
							ChangeChildAct.this.sex = "男";
							break;
						case R.id.rb_change_nv:
							ChangeChildAct.this.sex = "女";
							break;
						default:
							break;
						}
					}
				});
		findViewById(R.id.relayout_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen image is handled in onActivityResult, which stores its path.
				BitmapUtil.chosepicture(self);
			}
		});
	}
	// 获取数据 
	private void getdata() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", ChildrenId);
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/student/getOne", "获取孩子详情", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data,String name, String info, int status) {
				 getchildrenEntity = gsonUtil.getInstance().json2Bean(data, GetChildrenentity.class);
				ImageLoaderUtil.getInstance().setImagebyurl(getchildrenEntity.getIcon(), headView);
				// 显示数据
				editname.setText(getchildrenEntity.getName());
				editdate.setText(getchildrenEntity.getBirthday());
				// The parent section is filled from the locally stored user info, not from this
				// response.
				tvname.setText(getUserInfo().getRealname());
				tvrelation.setText(getUserInfo().getCname());
				tvtel.setText(getUserInfo().getMobile());
				// Any gender other than "男" checks the "女" button.
				if(getchildrenEntity.getGender().equals("男")){
					raButtonnan.setChecked(true);
				}else{
					raButtonnv.setChecked(true);
				}
			}
		});
		sender.send();
		sender.setContext(this);
	}
	// 获取家长信息
	private void getparents() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/parents/getInfo", "家很髒獲取個人信息", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data,String name, String info, int status) {
				// Fills the three "other" contact views from the parent record's link fields.
				parentity = gsonUtil.getInstance().json2Bean(data, Parentsentity.class);
				tvothername.setText(parentity.getLinkMan());
				tvotherrelation.setText(parentity.getLinkRelation());
				tvotherphone.setText(parentity.getLinkPhone());
			}
		});
		sender.send();
		sender.setContext(this);
	}
	//提交
	private void submit() {
		// Returns early because the id, region and school values below are copied from that
		// record.
		if (getchildrenEntity == null) {//孩子详情还没取到
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", getchildrenEntity.getId());
		map.put("name", editname.getText().toString());
		map.put("birthday", editdate.getText().toString());
		map.put("gender", sex);
		map.put("country",getchildrenEntity.getCountry());
		map.put("province", getchildrenEntity.getProvince());
		map.put("city", getchildrenEntity.getCity());
		map.put("area", getchildrenEntity.getArea());
		map.put("schoolId", getchildrenEntity.getSchoolId());
		// The class id sent is the loaded record's grade id, and this screen has no way to change
		// school or class.
		map.put("classId", getchildrenEntity.getGradeId());
		
		HttpSender sender = new HttpSender("https://www.kids-school.example/app/parents/editChild", "编辑孩子信息", map, new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data,String name, String info, int status) {
				_Toast.show(info);
				setResult(33);
				finish();
			}
		});
		// The icon part is added only when a picture was picked, so submitting without picking one
		// sends no file.
		if (!StringUtil.isBlank(path))
			sender.addFile("icon", new File(path));
		sender.sendPost();
		sender.setContext(this); 
	}
	/**
	 * Local path of the picked image; blank until onActivityResult receives a file.
	 */
	String path;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null file leaves both the previous path and the avatar unchanged.
		File file = BitmapUtil.getpicture(self, requestCode, data);
		if (file != null) {
			path = file.getPath();
			Bitmap b=BitmapUtil.getimage(path);
			headView.setImageBitmap(b);
		}
	}
}
