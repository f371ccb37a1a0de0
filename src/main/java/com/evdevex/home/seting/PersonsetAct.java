/*
 * Shows and edits the signed-in user's profile: description, public mobile, mobile, email and head
 * picture. The group id picks which endpoints are used. Group "2" uses the teacher getInfo and
 * editInfo URLs, and group "3" uses the manager ones; any other id loads nothing and saves
 * nothing. init, called from onCreate, starts the load, and the response callback fills the views.
 * Tapping add posts the edited description along with the stored name, email and password. A
 * picture chosen through BitmapUtil comes back in onActivityResult and is kept in file, which the
 * next save attaches as the icon part.
 */
package com.evdevex.home.seting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.entity.TeacherDetail;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.RegisterActivity;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.BitmapUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;

import java.io.File;
import java.util.HashMap;

public class PersonsetAct extends BaseActivity implements  OnClickListener {
	
	private RoundImageView head;// 老师头像
	private LinearLayout linkstyle;
	private EditText inputdescr;
	private TextView tv_changeschool;
	private TextView tv_publicmobile;
	private TextView tv_mobile;
	private TextView tv_emile;
	
	/**
	 * Picked head picture. It is set only in onActivityResult and sent as the "icon" file on save,
	 * so it always holds whatever the last activity result produced.
	 */
	private File file;
	/**
	 * Launch mode read from the "bundle" extra. "1" hides the contact block and swaps the notice
	 * text, and the value is passed on unchanged as "type" when RegisterActivity is opened.
	 */
	private String type="";
	private TextView tvperson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personset);
        initTitleIcon("个人设置", R.drawable.leftback, 0, 0);
        initTitleText("", "完成");
        // Must run before init, which reads type.
        type=getIntent().getStringExtra("bundle");
        init();
        
        // add comes from BaseActivity. Its click saves through the endpoint matching the group id,
        // the same split init uses for loading.
        add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getUserInfo().getGroupid().equals("2")) {
					update();
				}else if (getUserInfo().getGroupid().equals("3")) {
					updateManger();
				}
				
				
			}
		});
    }

    

	private void init(){
		tvperson=(TextView) findViewById(R.id.tv_infor_person);
		tv_publicmobile=(TextView) findViewById(R.id.tv_publicmobile);
		tv_mobile=(TextView) findViewById(R.id.tv_mobile);
		tv_emile=(TextView) findViewById(R.id.tv_emile);
		tv_changeschool=(TextView) findViewById(R.id.tv_changeschool);
		linkstyle=(LinearLayout) findViewById(R.id.linear_personset);
		inputdescr=(EditText) findViewById(R.id.edit_input_descr);
		head=(RoundImageView) findViewById(R.id.roundimage_headteacher_photo);
		// Only the school link and the head picture respond to taps, and both are routed to this
		// activity's onClick.
		tv_changeschool.setOnClickListener(this);
		head.setOnClickListener(this);
		if (type.equals("1")) {
			linkstyle.setVisibility(View.GONE);
			tvperson.setText("以上栏内信息回想家长公开,如需要更改幼儿园请确保您的幼儿园还注册有另外一名园长或副园长");
		}
		// Group "3" gets the same hidden contact block and notice as type "1", whatever type is.
		if (getUserInfo().getGroupid().equals("2")) {
			getDataTeacher();
		}else if (getUserInfo().getGroupid().equals("3")) {
			getDataManager();
			linkstyle.setVisibility(View.GONE);
			tvperson.setText("以上栏内信息回想家长公开,如需要更改幼儿园请确保您的幼儿园还注册有另外一名园长或副园长");
		}
		
	};
	private void getDataTeacher() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		HttpSender httpSender=new HttpSender("https://api.example/app/teacher/getInfo", "获取教师详情", params, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String json, String item, String tip, int status) {
				
				// The response is parsed into TeacherDetail and copied field by field into the
				// views. The manager load below parses into the same class, so both responses rely
				// on the same field names.
				TeacherDetail teacherDetail=gsonUtil.getInstance().json2Bean(json, TeacherDetail.class);
				inputdescr.setText(teacherDetail.getDescr());
				tv_publicmobile.setText(teacherDetail.getPublicMobile());
				tv_mobile.setText(teacherDetail.getMobile());
				tv_emile.setText(teacherDetail.getEmail());
				ImageLoaderUtil.getInstance().setImagebyurl(teacherDetail.getIcon(), head);
				
			}
		});
		httpSender.sendPost();
		httpSender.setContext(this);
	}
	private void getDataManager() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		HttpSender httpSender=new HttpSender("https://api.example/app/manager/getInfo", "获取管理者详情", params, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String json, String item, String tip, int status) {
				
				TeacherDetail teacherDetail=gsonUtil.getInstance().json2Bean(json, TeacherDetail.class);
				inputdescr.setText(teacherDetail.getDescr());
				tv_publicmobile.setText(teacherDetail.getPublicMobile());
				tv_mobile.setText(teacherDetail.getMobile());
				tv_emile.setText(teacherDetail.getEmail());
				ImageLoaderUtil.getInstance().setImagebyurl(teacherDetail.getIcon(), head);
				
			}
		});
		httpSender.sendPost();
		httpSender.setContext(this);
	}
	
	private void update() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		// Only descr is taken from the screen. Name, email and password are resent from the stored
		// user info, and the contact views are not posted at all.
		params.put("name", getUserInfo().getRealname());
		params.put("email", getUserInfo().getEmail());
			params.put("password", getUserInfo().getPwd());
			params.put("descr", inputdescr.getText().toString());
			HttpSender httpSender=new HttpSender("https://api.example/app/teacher/editInfo", "更改教师详情", params, new MyOnHttpResListener() {

				@Override
				public void doSuccess(String json, String item, String tip, int status) {
					// The teacher save only shows the server tip and stays on this screen.
					_Toast.show(tip);
				}
			});
			// file is still null here if no picture has been chosen since the screen opened.
			httpSender.addFile("icon", file);
			httpSender.sendPost();
			httpSender.setContext(this);
		}
	private void updateManger() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUserId_2());
		params.put("token", getUserToken());
		params.put("name", getUserInfo().getRealname());
		params.put("email", getUserInfo().getEmail());
			params.put("password", getUserInfo().getPwd());
			params.put("descr", inputdescr.getText().toString());
			HttpSender httpSender=new HttpSender("https://api.example/app/manager/editInfo", "更改管理者详情", params, new MyOnHttpResListener() {

				@Override
				public void doSuccess(String json, String item, String tip, int status) {
					_Toast.show(tip);
					// Unlike the teacher save, the manager save closes the screen after showing
					// the tip.
					finish();
				}
			});
			httpSender.addFile("icon", file);
			httpSender.sendPost();
			httpSender.setContext(this);
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_changeschool:
			Intent intent=new Intent(this, RegisterActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("isUpdata", true);
			startActivity(intent);
			break;
		case R.id.roundimage_headteacher_photo:
			// The picker's result arrives in onActivityResult.
			BitmapUtil.chosepicture(this);
			break;

		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// file is overwritten on every result. A pick that yields no file sets it back to null and
		// drops an earlier choice from the next save, while the head view keeps the old image.
		file = BitmapUtil.getpicture(this, requestCode, data,400);
		if (file != null) {
			Bitmap bm = BitmapFactory.decodeFile(file.getPath());
			head.setImageBitmap(bm);
		}
	}
}
