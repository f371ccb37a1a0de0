/*
 * Collects the details of a kindergarten that is not yet on file (name, country,
 * province/city/area, street address, organisation code and public phone) and submits them as a
 * new leader registration. Country and region are chosen in two CountryDialog steps that store
 * their ids in fields, and the region step will not open until a country id exists. Tapping the
 * finish view validates the fields in order and sends the form with the user id from the launching
 * intent. On success it saves the username and shows a dialog whose back action closes the earlier
 * registration screens and opens StrollAct.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdevex.dialog.CountryDialog;
import com.evdevex.dialog.ReigistDialog;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;

public class RegisterDetailsLeaderNoregisterAct extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noregister);
		initTitleIcon("幼儿园信息管理", R.drawable.leftback, 0, 0);
		
		init();
	}
	
	
	EditText et_school_name;
	EditText et_open_tel;
	EditText et_tissue_code; //组织机构代码
	EditText et_detail;
	TextView tv_country;
	TextView tv_area;
	
	/**
	 * Binds the form views and routes clicks from the country, area, finish and protocol views to
	 * onClick; the detail, code and phone fields are EditTexts even though their layout ids start
	 * with tv_.
	 */
	private void init(){
		et_school_name = (EditText) findViewById(R.id.et_school_name);
		tv_country = (TextView) findViewById(R.id.tv_school_country);
		tv_area = (TextView) this.findViewById(R.id.tv_school_area);
		
		
		et_detail = (EditText) findViewById(R.id.tv_school_detail);
		et_tissue_code = (EditText) findViewById(R.id.tv_school_tissue_code);
		et_open_tel = (EditText) findViewById(R.id.tv_school_open_tel);
		
		tv_area.setOnClickListener(this);
		tv_country.setOnClickListener(this);
		findViewById(R.id.tv_school_over).setOnClickListener(this);
		findViewById(R.id.tv_noregister_clause).setOnClickListener(this);
	}
	
	/**
	 * Validation stops at the first blank value and shows its message, so one tap shows at most
	 * one toast; cityId and areaId are not checked on their own because the region dialog sets
	 * them together with proId from one three-part pick.
	 */
	private void registSchool(){
		String name = et_school_name.getText().toString();
		String detail = et_detail.getText().toString();
		String code = et_tissue_code.getText().toString();
		String openTel = et_open_tel.getText().toString();
		if(StringUtil.isBlank(name)) {toast("学校名称不能为空");return;}
		if(StringUtil.isBlank(countryId)) {toast("请选择国家");return;}
		if(StringUtil.isBlank(proId)) {toast("请选择省市区");return;}
		if(StringUtil.isBlank(detail)) {toast("请填写详细地址");return;}
		if(StringUtil.isBlank(code)) {toast("请填写组织机构");return;}
		if(StringUtil.isBlank(openTel)) {toast("请填写组织对外公开电话");return;}
		// baseMap is inherited from BaseActivity and reused across requests, so it is cleared
		// first to keep keys from an earlier request out of this form.
		baseMap.clear();
		// uid here and username in doSuccess come from the intent extras, which
		// RegisterDetailsLeadertwoAct passes through unchanged.
		baseMap.put("uid", getIntent().getStringExtra("id"));
		baseMap.put("school", name); 
		baseMap.put("orgCode", code); 
	    baseMap.put("telephone", openTel); 
	    baseMap.put("province", proId);
	    baseMap.put("country", countryId); 
	    baseMap.put("city", cityId); 
	    baseMap.put("area", areaId); 
	    baseMap.put("address", detail); 
	    
		HttpSender sender = new HttpSender("https://www.app-server.example/app/register/managerLeaderRegist", "幼儿园注册",	baseMap, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				DataSharedPreference.Login.saveUserName(getIntent().getStringExtra("username"));
				ReigistDialog dialog = new ReigistDialog(RegisterDetailsLeaderNoregisterAct.this);
				dialog.setTitleContent("恭喜你注册成功了!", "信息正在经过园方审核,请耐心等待");
				dialog.setClickListener(new ReigistDialog.ClickBackListener() {
					
					@Override
					public void back() {
						// Finishes each earlier screen of the flow through its static context
						// field, then nulls those fields so they no longer hold finished
						// activities; only RegisterDetailsLeaderAct and LoginActivity are
						// null-checked, so this path relies on the other three still being set.
						RegisterDetailsLeadertwoAct.context.finish();
						if (RegisterDetailsLeaderAct.context != null) RegisterDetailsLeaderAct.context.finish();
						RolechoicesAct.context.finish();
						RegisterActivity.context.finish();
						if (LoginActivity.context != null) LoginActivity.context.finish();
						
						RegisterDetailsLeadertwoAct.context = null;
						RegisterDetailsLeaderAct.context = null;
						RolechoicesAct.context = null;
						RegisterActivity.context = null;
						LoginActivity.context = null;
						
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
	
	/**
	 * Ids from the dialogs stay null until a pick is made, and registSchool reads them; choosing a
	 * new country does not reset the region ids.
	 */
	String proId;
	String cityId;
	String areaId;
	String countryId;

	@Override
	public void onClick(View v) {// 协议 国家、地区
		switch (v.getId()) {
		case R.id.tv_school_country:
			CountryDialog cDialog = new CountryDialog(this, true);
			
			cDialog.setChangListenBack(new CountryDialog.CityWheelBack() {
				
				@Override
				public void back(String[] arr, String[] idArr) {
					// A country pick returns exactly one name and one id; any other result is
					// ignored and the previous choice stays.
					if(arr!=null&&arr.length==1){
						tv_country.setText(arr[0]);
						countryId = idArr[0];
					}
				}
			});
			cDialog.show();
			break;
		case R.id.tv_school_area:
			// The region list depends on the country, so the dialog is built only after countryId
			// is set and is given that id.
			if(StringUtil.isBlank(countryId)) {toast("请先选择国家");return;}
			CountryDialog dialog = new CountryDialog(this, false);
			dialog.setCountryId(countryId);
			dialog.setChangListenBack(new CountryDialog.CityWheelBack() {
				
				@Override
				public void back(String[] arr, String[] idArr) {
					// For a pick such as names {A, B, C}, the view shows "A B C", and idArr[0],
					// [1] and [2] become the province, city and area ids.
					if(arr!=null&&arr.length==3){
						tv_area.setText(arr[0]+" "+arr[1]+" "+arr[2]);
						proId = idArr[0];
						cityId = idArr[1];
						areaId = idArr[2];
					}
				}
			});
			dialog.show();
			break;
		case R.id.tv_school_over:// 完成
			registSchool();
			break;
		case R.id.tv_noregister_clause:
			goToWeb("园长协议", "appSinglePage/getProtocol?cid=1");
			break;
		default:
			break;
		}
	}
}
