package com.evdevex.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.GetChildrenentity;
import com.evdevex.entity.HomePointentity;
import com.evdevex.entity.Mangerentity;
import com.evdevex.entity.UserTypeObj;
import com.evdevex.home.bookletter.MedicationAct;
import com.evdevex.home.bookletter.ParentriliAct;
import com.evdevex.home.bookletter.PickUpAct;
import com.evdevex.home.bookletter.RilinameAct;
import com.evdevex.home.more.MoreAct;
import com.evdevex.home.photoalbum.PhotosAct;
import com.evdevex.home.rili.CalendarAct;
import com.evdevex.home.seting.ChooseOneAct;
import com.evdevex.home.seting.PersonsetAct;
import com.evdevex.home.seting.SetupAct;
import com.evdevex.home.table.TableAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HomeAct extends BaseActivity implements View.OnClickListener{

	
	private RoundImageView roundimage;
	private TextView tvmes,tvnotice,tvimages,tvmore,tvschool;
	private TextView tvname,tvbooker,tvmedicane,tvtrance;
	private HomePointentity homepoint;
	private List<GetChildrenentity>list = new ArrayList<GetChildrenentity>();
	private List<UserTypeObj>listdata = new ArrayList<UserTypeObj>();
	public static List<Mangerentity>listquanxian = new ArrayList<Mangerentity>();
    private Dialog dialog;
    private TelephonyManager tm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		init();
		updateVersion();
		getquanxian();
		tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if(getUserInfo().getGroupid().equals("1")&&getUserInfo().getIsBind().equals("0")){//家长
			getUserType();
			
		}
	}
	/**
	 * 管理者获取信息
	 */
	private void getmangerinfo() {
		HashMap<String,Object>map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.server.example/app/manager/getInfo", "管理者获取信息", map, new MyOnHttpResListener(){

			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
				 Mangerentity entity = gsonUtil.getInstance().json2Bean(data, Mangerentity.class);
				 tvname.setText(entity.getName());
 			}});
		sender.send();
	}
	/**
	 * 获取全部权限
	 */
	private void getquanxian() {
		HashMap<String, Object>map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.server.example/app/school/getModuleList", "获取开启列表", map, new MyOnHttpResListener(){

			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
				 if(!data.equals("{}")){
					 HttpBaseList<Mangerentity>temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<Mangerentity>>(){}.getType());
					 listquanxian.addAll(temp.getList());
				 }
			}});
		sender.send();
	}
	/**
	 * 绑定IEME
	 */
	private void bindImei(String id) {
		HashMap<String, Object>map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("cid", id);
	    map.put("mobileId", tm.getDeviceId());
		HttpSender sender = new HttpSender("https://www.server.example/app/publicModule/bindId", "绑定IEME", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
				_Toast.show(info);
			}});
		sender.send();
		sender.setContext(this);
	}
	/**
	 * 获取身份列表
	 */
	private void getUserType() {
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		final HttpSender sender = new HttpSender("https://www.server.example/app/parents/getType", "获取身份列表", baseMap, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<UserTypeObj> list_bean = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<UserTypeObj>>() {}
				.getType());
				if (list_bean != null&&list_bean.getList()!=null && list_bean.getList().size()>0) {
					listdata.addAll(list_bean.getList());
					Getdialog(listdata);
					
				}
			}
		});
		sender.setContext(this);
		sender.send();
	}
	private void Getdialog(final List<UserTypeObj>list) {
		 String[]items = new  String[list.size()];
		for(int i =0;i<items.length;i++){
			items[i]=list.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle("请绑定身份").setSingleChoiceItems(items, 0,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bindImei(list.get(which).getId());
				dialog.cancel();
			}
		}).setCancelable(false).show();
		
	}
	/**
	 * 获取个人消息总和
	 */
	private void getpointNumb() {
		HashMap<String, Object>map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		if (getUserInfo().getGroupid() .equals("1")) {
			map.put("studentId",daShared.getChildId()+"");
		}
		HttpSender sender = new HttpSender("https://www.server.example/app/publicModule/getAlertNum", "获取红点", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				homepoint = gsonUtil.getInstance().json2Bean(data, HomePointentity.class);
				if(homepoint.getMessageNoRead()>0){
					tvmes.setVisibility(View.VISIBLE);
					tvmes.setText(homepoint.getMessageNoRead()+"");
				}else{
					tvmes.setVisibility(View.GONE);
				}
				if(homepoint.getNoticeNoRead()>0){
					tvnotice.setVisibility(View.VISIBLE);
					tvnotice.setText(homepoint.getNoticeNoRead()+"");
				}else{
					tvnotice.setVisibility(View.GONE);
				}
				if(homepoint.getImagesNoRead()>0){
					if (getUserInfo().getGroupid() .equals("1")) {
						tvimages.setVisibility(View.VISIBLE);
						tvimages.setText(homepoint.getImagesNoRead()+"");
					}else{
						tvimages.setVisibility(View.GONE);
					}
				}else{
					tvimages.setVisibility(View.GONE);
				}
				if(homepoint.getNewsNoRead()>0){
					tvmore.setVisibility(View.VISIBLE);
				}else{
					tvmore.setVisibility(View.GONE);
				}
				if (getUserInfo().getGroupid() .equals("1")) {
					tvbooker.setVisibility(View.GONE);
				}else{
					if(homepoint.getMedicineNoRead()>0){
						tvbooker.setVisibility(View.VISIBLE);
					}else{
						tvbooker.setVisibility(View.GONE);
					}
					if(homepoint.getTransferNoRead()>0){
						tvbooker.setVisibility(View.VISIBLE);
					}
				}
				}
		});
		sender.send();
		sender.setContext(this);
	}
	/**
	 * 控件初始化
	 */
	private void init() {
		findViewById(R.id.image_home_message).setOnClickListener(this);		
		findViewById(R.id.image_home_notice).setOnClickListener(this);
		findViewById(R.id.image_home_photos).setOnClickListener(this);
		findViewById(R.id.image_home_rili).setOnClickListener(this);
		findViewById(R.id.image_home_writebook).setOnClickListener(this);
		findViewById(R.id.image_home_table).setOnClickListener(this);
		findViewById(R.id.image_home_more).setOnClickListener(this);
		findViewById(R.id.image_home_set).setOnClickListener(this);
		
		tvmes = (TextView)findViewById(R.id.tv_homepoint_mes);
		tvnotice = (TextView)findViewById(R.id.tv_homepoint_notice);
		tvimages = (TextView)findViewById(R.id.tv_homepoint_images);
		tvmore = (TextView)findViewById(R.id.tv_homepoint_more);
		tvschool = (TextView)findViewById(R.id.tv_school);
		tvbooker = (TextView)findViewById(R.id.tv_homepoint_booker);
		tvschool.setText(getUserInfo().getSchool());
		tvtrance = (TextView)findViewById(R.id.tv_homepoint_trance);
		tvmedicane = (TextView)findViewById(R.id.tv_homepoint_medicane);
		roundimage = (RoundImageView)findViewById(R.id.round_home_head);
		roundimage.setOnClickListener(this);
		tvname = (TextView)findViewById(R.id.tv_title_name);
		if(getUserInfo().getGroupid().equals("1")){//家长
			String json = daShared.getShared().getString(getUserId_2(), null);
			if(json!=null){
				ImageLoaderUtil.getInstance().setImagebyurl(gsonUtil.getInstance().getValue(json, "icon").toString(), roundimage);
			}
		}else{//老师或管理者
			ImageLoaderUtil.getInstance().setImagebyurl(getUserInfo().getIcon(), roundimage);
		}
		if(getUserInfo().getGroupid().equals("1")){
			findViewById(R.id.image_home_set).setVisibility(View.GONE);	
		}
		if (getUserInfo().getGroupid().equals("1")) {
			String json = daShared.getShared().getString(getUserId_2(), null);
			if(!StringUtil.isBlank(json)){
				String name = gsonUtil.getInstance().getValue(json, "name").toString();
			    tvname.setText(name);
			}else{
				getdata();
			}
		}else if(getUserInfo().getGroupid().equals("3")){
			getmangerinfo();
		}else if(getUserInfo().getGroupid().equals("2")){
			getTeachDetail();
		}
		ImageLoaderUtil.getInstance().setImagebyurl(getUserInfo().getIcon(), roundimage);
        JPushInterface.setAlias(getApplicationContext(), String.valueOf(
                getUserInfo().getId()), new TagAliasCallback()
        {
            @Override
            public void gotResult(int code, String alias, Set<String> tags)
            {
            }
        });
}
	/**
	 * 获取教师资料
	 */
	private void getTeachDetail() {
		HashMap<String, Object>maps = new HashMap<String, Object>();
		maps.put("uid", getUserId_2());
		maps.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.server.example/app/teacher/getInfo", "教师信息", maps, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				String teacherName = gsonUtil.getInstance().getValue(data, "name");
				tvname .setText(teacherName);
				daShared.setUserName(teacherName);
			}
		});
		sender.send();
		
	}
	/**
	 * 首次获取孩子信息
	 */
	private void getdata() {
		HashMap<String, Object>map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
		HttpSender sender = new HttpSender("https://www.server.example/app/parents/getChildList", "获取孩子", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
			  HttpBaseList<GetChildrenentity>temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<GetChildrenentity>>(){}.getType());
			  for(int i = 0;i<temp.getList().size();i++){
				  if(!"未审核".equals(temp.getList().get(i).getStatus())){
					  list.add(temp.getList().get(i));
				  }
			  }
			    // 没有已审核的孩子
			    if(list.isEmpty()){
			    	return;
			    }
			    String json = daShared.getShared().getString(getUserId_2(), null);
			    if(StringUtil.isBlank(json)){
		          daShared.getShared().edit().putString(list.get(0).getParentUid()+"", gsonUtil.getInstance().toJson(list.get(0))).commit();
			    }
			       tvname.setText(list.get(0).getName());
			       daShared.setChildId(Integer.valueOf(list.get(0).getId()));
			       daShared.setUserName(list.get(0).getName());
			       daShared.setChildClassId(list.get(0).getGradeId());
			}
			
		});
		sender.send();
		sender.setContext(this);
	}
	private void updateVersion() {
		float code = Float.parseFloat(AndroidUtil.getVersionCode(this, false));
		baseMap.clear();
		baseMap.put("version", code + "");
		baseMap.put("type", "andriod");
		final HttpSender sender = new HttpSender("https://www.server.example/app/version/index", "版本更新", baseMap, new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
				final String backCode = gsonUtil.getInstance()
						.getValue(data, "version");
				final String url = gsonUtil.getInstance().getValue(
						data, "url");
				String desc = gsonUtil.getInstance().getValue(data,
						"desc");
				if (!StringUtil.isBlank(url)
						&& Float.parseFloat(backCode) > code) {
					if (gsonUtil.getInstance().getValue(data, "active")
							.equals("1")) {// 强制更新

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								self);
						dialog.setTitle("提示");
						dialog.setMessage(desc);
						dialog.setCancelable(false);
						dialog.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri.parse(url));
										startActivity(intent); // 启动浏览器
										finish();
									}
								});
						dialog.show();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								self);

						dialog.setTitle("提示");
						dialog.setMessage(desc);
						dialog.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialog.setPositiveButton("升级",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri.parse(url));
										startActivity(intent); // 启动浏览器
										finish();
									}
								});
						dialog.show();
					}
				}
			}
		});
		sender.send();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getpointNumb();
		
	}
	//更改孩子头像和主页姓名
   @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   if(requestCode ==200){
		   if (getUserInfo().getGroupid().equals("1")) {
			   if(daShared.getUserName()!=null){
				   tvname.setText(daShared.getUserName());
			   }
				ImageLoaderUtil.getInstance().setImagebyurl(daShared.getChildIcon(), roundimage);
		   }
	   }
}
	
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.round_home_head://设置home头像
			if(getUserInfo().getGroupid().equals("1")){
				Intent intentparents = new Intent();
				intentparents.setClass(this, ChooseOneAct.class);
				intentparents.putExtra("parentname", tvname.getText().toString());
				startActivityForResult(intentparents, 200);
			}else{
				if(getUserInfo().getGroupid().equals("2")){
					toActivity(this, PersonsetAct.class, getUserInfo().getGroupid());
				}else{
					toActivity(this, PersonsetAct.class, getUserInfo().getGroupid());
				}
			}
			break;
		case R.id.image_home_set://设置
			if(!"1".equals(getUserInfo().getGroupid())){
				toActivity(this, SetupAct.class);
			}
			break;
		case R.id.image_home_message://消息
		    if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")){
		    	_Toast.show("您的孩子已离园");
		    }else{
		    	toActivity(this, MessageAct.class);
		    }
			break;
		case R.id.image_home_notice://公告
			if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")){
		    	_Toast.show("您的孩子已离园");
		    }else{
		    	toActivity(this, NoticeAct.class);
		    }
			break;
		case R.id.image_home_photos://相册
			toActivity(this, PhotosAct.class,getUserInfo().getGroupid());
			break;
		case R.id.image_home_rili://日历
			String calendarOpen = "";
			for(int i = 0;i<listquanxian.size();i++){
				if("日程表".equals(listquanxian.get(i).getName())){
					calendarOpen = listquanxian.get(i).getIsCheck();
				}
			}
			if(calendarOpen.equals("1")){
				if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")&&getUserInfo().getGroupid().equals("1")){
			    	_Toast.show("您的孩子已离园");
			    }else{
			    	toActivity(this, CalendarAct.class,getUserInfo().getGroupid());
			    }
			}else{
				  _Toast.show("尚未开启");
			}
			break;
		case R.id.image_home_table://餐桌
			String tableOpen = "";
			for(int i = 0;i<listquanxian.size();i++){
				if("小餐桌".equals(listquanxian.get(i).getName())){
					tableOpen = listquanxian.get(i).getIsCheck();
				}
			}
			if(tableOpen.equals("1")){
				if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")&&getUserInfo().getGroupid().equals("1")){
			    	_Toast.show("您的孩子已离园");
			    }else{
			    	toActivity(this, TableAct.class,getUserInfo().getGroupid());
			    }
			}else{
				 _Toast.show("尚未开启!");
			}
			break;
		case R.id.image_home_writebook://联络
			if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")&&getUserInfo().getGroupid().equals("1")){
		    	_Toast.show("您的孩子已离园");
		    }else{
		       View view = LayoutInflater.from(this).inflate(R.layout.dialog_writebook_view, null);
		       ImageView imageclose = (ImageView)view.findViewById(R.id.image_close);
		       view.findViewById(R.id.tv_book_pickup).setOnClickListener(this);
		       view.findViewById(R.id.tv_book_checkon).setOnClickListener(this);
		       view.findViewById(R.id.tv_book_six).setOnClickListener(this);
		       TextView tvmedican = (TextView)view.findViewById(R.id.tv_homepoint_medicane);
		       TextView tvtrance = (TextView)view.findViewById(R.id.tv_homepoint_trance);
		       if(homepoint!=null&&homepoint.getMedicineNoRead()>0){
		    	   tvmedican.setVisibility(View.VISIBLE);
		    	   tvmedican.setText(homepoint.getMedicineNoRead()+"");
		       }
		       if(homepoint!=null&&homepoint.getTransferNoRead()>0){
		    	   tvtrance.setVisibility(View.VISIBLE);
		    	   tvtrance.setText(homepoint.getTransferNoRead()+"");
		       }
		       if(getUserInfo().getGroupid().equals("1")){
		    	   tvmedican.setVisibility(View.GONE);	
		    	   tvtrance.setVisibility(View.GONE);	
		       }
		       dialog = new Dialog(this, R.style.AddShoppingDailog);
		       dialog.setContentView(view);
		       dialog.show();
		       imageclose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
				});
				}
			break;
		case R.id.image_home_more://更多
			if(homepoint!=null&&homepoint.getNewsNoRead()>0){
				toActivity(this, MoreAct.class,homepoint.getNewsNoRead()+"");
			}else{
				toActivity(this, MoreAct.class,"0");
			}
			break;
		case R.id.tv_book_pickup://接送
			 String pickUpOpen = "";
				for(int i = 0;i<listquanxian.size();i++){
					if("接送".equals(listquanxian.get(i).getName())){
						pickUpOpen = listquanxian.get(i).getIsCheck();
					}
				}
				if(pickUpOpen.equals("1")){
					dialog.cancel();
					if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")){
				    	_Toast.show("您的孩子已离园");
				    }else{
				    	toActivity(this, PickUpAct.class);
				    }
				}else{
					_Toast.show("尚未开启");
				}
			break;
		case R.id.tv_book_checkon://考勤
			 String checkOnOpen = "";
				for(int i = 0;i<listquanxian.size();i++){
					if("考勤".equals(listquanxian.get(i).getName())){
						checkOnOpen = listquanxian.get(i).getIsCheck();
					}
				}
				if(checkOnOpen.equals("1")){
					dialog.cancel();
					if(getUserInfo().getGroupid().equals("1")){
						if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")){
					    	_Toast.show("您的孩子已离园");
					    }else{
					    	toActivity(this, ParentriliAct.class);
					    }
					}else{
						toActivity(this, RilinameAct.class);
					}
				}else{
					_Toast.show("尚未开启");
				}
			break;
		case R.id.tv_book_six://喂药
			 String medicationOpen = "";
				for(int i = 0;i<listquanxian.size();i++){
					if("喂药".equals(listquanxian.get(i).getName())){
						medicationOpen = listquanxian.get(i).getIsCheck();
					}
				}
				if(medicationOpen.equals("1")){
					if(daShared.getChildStatus()!=null&&daShared.getChildStatus().equals("已退学")){
				    	_Toast.show("您的孩子已离园");
				    }else{
				    	dialog.cancel();
				    	toActivity(this, MedicationAct.class);
				    }
				}else{
					_Toast.show("尚未开启!");
				}
			break;
		default:
			break;
		}
	}
}
