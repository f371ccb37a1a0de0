/*
 * Builds and sends one message from the current user, with the direction chosen by the user's
 * group id: "1" sends to teachers, and any other value sends to students with an optional
 * structured daily report. Recipients come from a server list (teachers) or from ChooseStudentAct
 * (students), and pictures and videos are gathered through onActivityResult into mlist and
 * VideoUrls, together capped at 10. Radio groups fill listbasic, while the temperature checkboxes
 * and the added food, milk and sleep rows feed listmes. On publish, a picked video is uploaded
 * first and its returned ids go into VideoId, then sendteacher or sendstudent posts the form with
 * the pictures attached as files. allNumbs is kept in step by onActivityResult and by a broadcast
 * receiver that decrements it.
 */
package com.evdevex.home.message;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.PictureAdapter;
import com.evdevex.adapter.VideoAdapter;
import com.evdevex.dialog.HourOrMinutezDialog;
import com.evdevex.entity.IdandNameentity;
import com.evdevex.entity.NameandValueentity;
import com.evdevex.entity.Videoentity;
import com.evdevex.entity.Videoentitylist;
import com.evdevex.entity.Xynamevalueentity;
import com.evdevex.home.photoalbum.ChooseStudentAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.VideoUtils;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.GridViewInScorllView;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewThMessageAct extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private PictureAdapter picadapter;
	private VideoAdapter videoadapter;
	/**
	 * Registered at the end of init and unregistered in onDestroy, so it lives exactly as long as
	 * the activity's created state; each matching broadcast lowers allNumbs by one.
	 */
	private MyBroadcastReceiver uppicBroadcastReceiver = new MyBroadcastReceiver();
	private EditText editchoosname,editcontent,et_animal_morning,et_animal_afternoon;
	private GridViewInScorllView grid_photo,grid_video;
	private RadioGroup ZhengrGp,bodyGg,twrGp,eatrGb,slrGb;
	CheckBox cb_morning,cb_afternoon;
    private RelativeLayout relayoutvideo;
    private ImageView imagevideo;
	private TextView tvnumb;
	private LinearLayout linearmore,linearver;
	/**
	 * Teacher uids picked in the multi-choice dialog; rebuilt on every confirm and sent as a JSON
	 * array, and an empty list blocks sendteacher.
	 */
	private List<String> Ids=new ArrayList<String>();
	/**
	 * Ids returned by the video upload; replaced only when an upload succeeds, and sent as
	 * "videoId" when non-empty.
	 */
	private List<Videoentitylist> VideoId=new ArrayList<Videoentitylist>();
	/**
	 * Local video entries shown by videoadapter; uploadVideo sends every entry here, and its size
	 * counts toward the 10-file cap.
	 */
	private List<Videoentity> VideoUrls=new ArrayList<Videoentity>();
	private LinearLayout listfood,listmilk,listsleep;
	private View viewmilk;
	private String urlvideo;
	/**
	 * Pictures plus videos, recomputed from mlist and VideoUrls after each pick and compared
	 * against 10 before the picker or video chooser opens.
	 */
	private int allNumbs;
	/**
	 * Path of the most recently picked video; a non-blank value makes publish upload videos before
	 * sending the message.
	 */
	private String VideoUrl,VideoPicUrl;
	private static final int REQUEST_PICK = 0;
	/**
	 * Reused for picture uploads; cleared before each fill so a retried send does not attach the
	 * same files twice.
	 */
	private List<File> listfiles=new ArrayList<File>();
	/**
	 * Teachers or students fetched from the server; the teacher dialog maps each checked row index
	 * i to entry i here to get its uid.
	 */
	private List<IdandNameentity> listentity=new ArrayList<IdandNameentity>();
	/**
	 * One entry per answered radio group; each entry object is created once and then mutated, so
	 * changing a choice updates it in place instead of adding a second entry.
	 */
	private List<NameandValueentity> listbasic=new ArrayList<NameandValueentity>();
	/**
	 * Detail rows for the report; the temperature entities persist here between submits, while
	 * food, milk and sleep rows are rebuilt by getMoreData on each send.
	 */
	private List<Xynamevalueentity> listmes = new ArrayList<Xynamevalueentity>();
	private NameandValueentity nameAll=null;
	private NameandValueentity nameState=null;
	private NameandValueentity nameHeat=null;
	private NameandValueentity nameCase=null;
	private NameandValueentity nameDuration=null;
	List<String> mlist=new ArrayList<String>();
	/**
	 * Student ids returned by ChooseStudentAct under "students"; empty means sendstudent refuses
	 * to send.
	 */
	private List<String> students=new ArrayList<String>();
	private List<String> StudentName=new ArrayList<String>();
	private List<String> listnames=new ArrayList<String>();
	/**
	 * Sets the layout and title bar before init, because init looks up views and wires tv_right,
	 * which the title setup provides.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message);
		initTitleIcon("新的消息", R.drawable.leftback, 0, 0);
		initTitleText("", "发布");
		init();
	}
	
	/**
	 * Shows a multi-choice list of the given entries' names, all unchecked. On confirm, Ids is
	 * rebuilt from the checked rows and the recipient field shows the joined names; for example,
	 * checking rows 0 and 2 of A, B, C puts the prefix plus "A,C," in the field and the uids of
	 * rows 0 and 2 in Ids.
	 */
	private void dialog(final List<IdandNameentity> listdata) {  
	    final String[] items = new String[listdata.size()];  
	    final boolean[] selected = new boolean[listdata.size()]; 
	    for (int i = 0; i < listdata.size(); i++) {  
	       items[i]=listdata.get(i).getName();
	       selected[i]=false;
	    }  

	    new AlertDialog.Builder(this).setTitle("选择老師").setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {  
                // Records each toggle in the captured array, so the positive button sees the final
                // state of every row.
                selected[which] = isChecked;  
                
            }  
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                StringBuffer str = new StringBuffer("您选中了：");
                // Clearing first makes each confirm replace the previous choice rather than add to
                // it.
                Ids.clear();
                
                for(int i=0; i<items.length; i++){
                    if(selected[i]){  
                        str.append(items[i]+",");
	                    // Set inside the loop, so the field ends up showing every checked name
	                    // gathered so far.
	                    editchoosname.setText(str);
                        // The contains check keeps each uid only once in Ids.
                        if(!Ids.contains(listentity.get(i).getUid())){
                        Ids.add(listentity.get(i).getUid());
                        }
                    }  
                  }
                
                str.deleteCharAt(str.length()-1);  
               
            }  
        }).setNegativeButton("取消", null).show();  
         
	}

	/**
	 * Finds the views and sets click listeners, then branches on the group id: parents hide
	 * linearver and load teachers, and other users load the student list. Afterwards it attaches
	 * one listener per radio group and finally registers the receiver.
	 */
	private void init() {
		tvnumb = (TextView) findViewById(R.id.tv_mes_numb);
		linearmore = (LinearLayout) findViewById(R.id.linear_more);
		findViewById(R.id.image_addpic).setOnClickListener(this);
		findViewById(R.id.image_addsp).setOnClickListener(this);
		findViewById(R.id.tv_copycontent).setOnClickListener(this);
		findViewById(R.id.image_food_tj).setOnClickListener(this);
		findViewById(R.id.image_food_sl).setOnClickListener(this);
		findViewById(R.id.image_mail_tj).setOnClickListener(this);
		findViewById(R.id.image_more).setOnClickListener(this);
		linearver = (LinearLayout) findViewById(R.id.linear_ver);
		editchoosname = (EditText) findViewById(R.id.edit_choose_name);
		et_animal_morning = (EditText) findViewById(R.id.edit_animal_morning);
		et_animal_afternoon = (EditText) findViewById(R.id.edit_animal_afternoon);
		
		cb_morning = (CheckBox) findViewById(R.id.cb_animal_morning);
		cb_afternoon = (CheckBox) findViewById(R.id.cb_animal_afternoon);
		
		cb_morning.setOnCheckedChangeListener(this);
		cb_afternoon.setOnCheckedChangeListener(this);
		
		editchoosname.setOnClickListener(this);
		// Group "1" is the parent path throughout this class; onClick and publish repeat the same
		// check.
		if (getUserInfo().getGroupid().equals("1")) {
			linearver.setVisibility(View.GONE);
			getteacher();
			editchoosname.setText("选择老师");
		}else {
            getstudents();
		}
		grid_video = (GridViewInScorllView) findViewById(R.id.grid_mescontent_video);
		videoadapter = new VideoAdapter(this,VideoUrls);
		grid_video.setAdapter(videoadapter);
		grid_photo = (GridViewInScorllView) findViewById(R.id.grid_mescontent_photo);
		picadapter = new PictureAdapter(this, mlist);
		editcontent = (EditText) findViewById(R.id.edit_mesth_content);
		listfood = (LinearLayout) findViewById(R.id.list_newmes_food);
		listmilk = (LinearLayout) findViewById(R.id.list_newmes_milk);
		listsleep = (LinearLayout) findViewById(R.id.list_newmes_sleep);
		grid_photo.setAdapter(picadapter);
		tv_right.setOnClickListener(this);

		ZhengrGp = (RadioGroup) findViewById(R.id.ragroup_zheng);
		bodyGg=(RadioGroup) findViewById(R.id.ragroup_body);
		twrGp=(RadioGroup) findViewById(R.id.tw_rgp);
		eatrGb=(RadioGroup) findViewById(R.id.ragroup_eat);
		slrGb=(RadioGroup) findViewById(R.id.rgb_sleep);
		// Each radio listener lazily creates its own entity, sets the group's fixed name and the
		// chosen value, and adds it to listbasic once. Since the same object is reused, contains
		// always finds it after the first answer.
		ZhengrGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (nameAll==null) {
					nameAll=new NameandValueentity();
				}
				switch (checkedId) {
				case R.id.zheng_huo:
					nameAll.setName("整体表现");
					nameAll.setValue("活跃");
					break;
				case R.id.zheng_an:
					nameAll.setName("整体表现");
					nameAll.setValue("安静");
					break;
				case R.id.zheng_yi:
					nameAll.setName("整体表现");
					nameAll.setValue("异常");
					break;
				}
				if (!listbasic.contains(nameAll)) {
					listbasic.add(nameAll);
				}
			}
    
		});
		bodyGg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (nameState==null) {
					nameState = new NameandValueentity();
				}
				switch (checkedId) {
				case R.id.rbtn_jk:
					nameState.setName("身体状况");
					nameState.setValue("健康");
					break;
				case R.id.rbtn_yichang:
					nameState.setName("身体状况");
					nameState.setValue("异常");
					break;
				}
				if (!listbasic.contains(nameState)) {
					listbasic.add(nameState);
				}
			}
		});
		twrGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (nameHeat==null) {
					nameHeat = new NameandValueentity();
				}
				switch (checkedId) {
				case R.id.rbt_tw_1:
					nameHeat.setName("体温");
					nameHeat.setValue("正常");
					break;
				case R.id.rbt_tw_2:
					nameHeat.setName("体温");
					nameHeat.setValue("低烧");
					break;
				case R.id.rbt_tw_3:
					nameHeat.setName("体温");
					nameHeat.setValue("高烧");
					break;
				}
				if (!listbasic.contains(nameHeat)) {
					listbasic.add(nameHeat);
				}
				
			}
		});
		eatrGb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (nameCase==null) {
					nameCase = new NameandValueentity();
				}
				switch (checkedId) {
				case R.id.rbtn_eat_1:
					nameCase.setName("就餐情况");
					nameCase.setValue("正常");
					break;
				case R.id.rbtn_eat_2:
					nameCase.setName("就餐情况");
					nameCase.setValue("较多");
					break;
				case R.id.rbtn_eat_3:
					nameCase.setName("就餐情况");
					nameCase.setValue("较少");
					break;
				case R.id.rbtn_eat_4:
					nameCase.setName("就餐情况");
					nameCase.setValue("没吃");
					break;
				}
				if (!listbasic.contains(nameCase)) {
					listbasic.add(nameCase);
				}
			}
		});
		slrGb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (nameDuration==null) {
					nameDuration = new NameandValueentity();
				}
				switch (checkedId) {
				case R.id.rbt_sleep_1:
					nameDuration.setName("睡眠时长");
					nameDuration.setValue("没睡");
					break;
				case R.id.rbt_sleep_2:
					nameDuration.setName("睡眠时长");
					nameDuration.setValue("<1h");
					break;
				case R.id.rbt_sleep_3:
					nameDuration.setName("睡眠时长");
					nameDuration.setValue("1-1.5h");
					break;
				case R.id.rbt_sleep_4:
					nameDuration.setName("睡眠时长");
					nameDuration.setValue("1.5-2h");
					break;
				}
				if (!listbasic.contains(nameDuration)) {
					listbasic.add(nameDuration);
				}
			}
		});
		
		// Registered last, after tvnumb is bound, because the receiver writes to it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ccccnm");
		registerReceiver(uppicBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super pairs the registerReceiver call made in init.
		unregisterReceiver(uppicBroadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_choose_name:
			// Parents pick from the fetched teacher list in a dialog; others open
			// ChooseStudentAct, whose answer comes back with resultCode 100.
			if (getUserInfo().getGroupid().equals("1")) {
				dialog(listentity);
			}else {
                Intent students = new Intent(this, ChooseStudentAct.class);
                startActivityForResult(students, 20);
			}
			
			break;
		case R.id.image_addpic:
			// The picker is told how many slots remain; for example, with 7 files already chosen
			// it may return at most 3.
			if (allNumbs>=10) {
				_Toast.show("最多10个文件!");
			}else {
				Intent intent = new Intent();
				intent.setClass(this, SelectPictureActivity.class);
				intent.putExtra("intent_max_num", 10-allNumbs);
				startActivityForResult(intent, REQUEST_PICK);
			}
			break;
		case R.id.image_addsp:
			if (allNumbs>=10) {
				_Toast.show("最多10个文件!");
			}else {
				// The chosen video comes back through onActivityResult.
				VideoUtils.getVideo(this);
			}
			break;
		case R.id.tv_copycontent:
			if (!StringUtil.isBlank(editcontent.getText().toString())) {
				StringUtil.copy(editcontent.getText().toString(), this);
			}else {
			_Toast.show("请填写内容!");
		}
			break;
		case R.id.image_more:
			if (linearmore.getVisibility()==View.VISIBLE) {
				linearmore.setVisibility(View.GONE);
			}else {
				linearmore.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.image_food_tj:
			// Food and milk allow up to five rows each and sleep up to two, counted as the
			// container's current child views.
			if (listfood.getChildCount()<5) {
				
				addViewFood();
			}else {
				toast("最多添加五个");
			}
			
			break;
		case R.id.image_mail_tj:
			if (listmilk.getChildCount()<5 ) {
				
				addViewMilkPowder();
			}else {
				toast("最多添加五个");
			}
			
			break;
		case R.id.image_food_sl:
			if (listsleep.getChildCount()<2 ) {
				
				addViewSleep();
			}else {
				toast("最多添加二个");
			}
			
			break;
			// Publish needs non-blank text. With a video path set, the videos are uploaded first
			// with type "1" for parents or "2" otherwise, and the upload callback then sends;
			// without one, the message is sent directly.
			case R.id.app_title_tv_right:
				if (!StringUtil.isBlank(editcontent.getText().toString())) {
					if (!StringUtil.isBlank(VideoUrl)) {
						boolean isParent = (getUserInfo().getGroupid().equals("1"));
						uploadVideo(VideoUrl, isParent?"1":"2");
					}else {
						if (getUserInfo().getGroupid().equals("1")) {
							sendteacher();
						}else {
							sendstudent();
						}
					}
				}else {
				_Toast.show("不可以交白卷哦~");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Adds one food row, with start time, end time and an input field. Tapping either time field
	 * opens one dialog that fills both, and the delete icon removes this row; getMoreData later
	 * reads the rows back by position.
	 */
	private void addViewFood() {
		final View foodView = LayoutInflater.from(this).inflate(R.layout.adapter_newfood_item, null);
		final TextView tv_time_s = (TextView)foodView.findViewById(R.id.edit_food_start);
		final TextView tv_time_e = (TextView)foodView.findViewById(R.id.edit_food_end);
		ImageView iv_del = (ImageView)foodView.findViewById(R.id.image_food_del);
		tv_time_s.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_s,tv_time_e);
			}
		});
		
		tv_time_e.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_s,tv_time_e);
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listfood.removeView(foodView);
			}
		});
		
		listfood.addView(foodView);
		
		
	}
	
	/**
	 * Uses the same row layout as food, so getMoreData reads milk rows with the same view ids;
	 * only the input hint differs.
	 */
	private void addViewMilkPowder() {
		final View milkView = LayoutInflater.from(this).inflate(R.layout.adapter_newfood_item, null);
		final TextView tv_time_s = (TextView)milkView.findViewById(R.id.edit_food_start);
		final TextView tv_time_e = (TextView)milkView.findViewById(R.id.edit_food_end);
		ImageView iv_del = (ImageView)milkView.findViewById(R.id.image_food_del);
		EditText et_food_input = (EditText)milkView.findViewById(R.id.edit_food_input);
		et_food_input.setHint("ML");
		tv_time_s.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_s,tv_time_e);
			}
		});
		
		tv_time_e.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_s,tv_time_e);
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listmilk.removeView(milkView);
			}
		});
		
		listmilk.addView(milkView);
		
		
	}
	
	/**
	 * Adds a sleep row with two time pairs; each pair is filled together by one dialog, and the
	 * row is deleted as a unit.
	 */
	private void addViewSleep() {
		final View sleepView = LayoutInflater.from(this).inflate(R.layout.mes_sleep_adter, null);
		final TextView tv_time_1 = (TextView)sleepView.findViewById(R.id.edit_milk_start);
		final TextView tv_time_2 = (TextView)sleepView.findViewById(R.id.edit_milk_end);
		final TextView tv_time_3 = (TextView)sleepView.findViewById(R.id.edit_milk_third);
		final TextView tv_time_4 = (TextView)sleepView.findViewById(R.id.edit_milk_four);
		ImageView iv_del = (ImageView)sleepView.findViewById(R.id.image_milk_del);
		
		tv_time_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_1,tv_time_2);
			}
		});
		
		tv_time_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_1,tv_time_2);
			}
		});
		
		tv_time_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_3,tv_time_4);
			}
		});
		
		tv_time_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimeDialog(tv_time_3,tv_time_4);
			}
		});
		
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listsleep.removeView(sleepView);
			}
		});
		
		listsleep.addView(sleepView);
		
		
	}
	/**
	 * The dialog reports two values at once: the hour goes into tv_start and the minute into
	 * tv_end.
	 */
	void showTimeDialog(final TextView tv_start,final TextView tv_end){
		HourOrMinutezDialog dialog = new HourOrMinutezDialog(this, new HourOrMinutezDialog.HourWheelBack() {
			
			@Override
			public void back(String hour, String minute) {
				tv_start.setText(hour);
				tv_end.setText(minute);
				
			}
		});
		dialog.show();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent retData) {
		// A null data intent, as on a cancelled pick, is ignored, and the counts stay unchanged.
		if (retData != null) {
			if (requestCode==REQUEST_PICK) {
				// New picture paths are appended to the existing ones; for example, 2 pictures and
				// 1 video plus 3 new picks gives "6/ 10".
				mlist.addAll((ArrayList<String>) retData.getSerializableExtra("intent_selected_picture"));
				allNumbs = mlist.size()+VideoUrls.size();
				tvnumb.setText(allNumbs+"/ 10");
				picadapter.setMlist(mlist);
			}else if(resultCode==45){
				VideoUrl = retData.getStringExtra("path");
				VideoPicUrl = retData.getStringExtra("thumbpath");
				Videoentity video = new Videoentity();
				video.setVideo(VideoUrl);
				if (VideoPicUrl==null) {
                    VideoPicUrl = "";
					video.setVideourl(VideoPicUrl);
				}else {
					video.setVideourl(VideoPicUrl);
				}
				VideoUrls.add(video);
				videoadapter.setMlist(VideoUrls);
                allNumbs = mlist.size()+VideoUrls.size();
				tvnumb.setText(allNumbs+"/ 10");
			}else if (resultCode==100) {
				students=retData.getStringArrayListExtra("students");
				StudentName=retData.getStringArrayListExtra("name");
				StringBuffer str=new StringBuffer();
				for (int i = 0; i < StudentName.size(); i++) {
					// A comma goes before every name, and the leading one is dropped below; for
					// example, [A, B] becomes ",A,B" and then "A,B". An empty selection leaves the
					// field unchanged.
					str.append(","+StudentName.get(i));
				}
				if (StudentName.size()>0) {
					editchoosname.setText(str.toString().subSequence(1, str.length()));	
				}
			}
			else if (requestCode == 100) {
				// Here the data URI is queried, and the video id and file path are taken from the
				// first row; the entry gets an empty thumbnail.
				Uri uri = retData.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					VideoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
					Log.e("=====视频格式=======", VideoUrl+"");

					MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND,
							null);
					 
					cursor.close();
                    Videoentity video = new Videoentity();
                    video.setVideo(VideoUrl);
                    video.setVideourl("");
					VideoUrls.add(video);
					videoadapter.setMlist(VideoUrls);
					allNumbs = mlist.size()+VideoUrls.size();
					tvnumb.setText(allNumbs+"/ 10");
				}
			}
		}
	}
   /*
    * 家长向老师发消息
    */
	private void sendteacher() {
		// Parent path: needs at least one chosen teacher. It posts uid, token, teacher uids,
		// content, any uploaded video ids and the child's student id, with each picture passed
		// through SaveBitmap and attached under "pics". On success it shows the server's message
		// and closes the screen.
		if (Ids.size()!=0) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", getUserId_2());
			map.put("token", getUserToken());
			if (Ids.size()>0) {
				map.put("teacherUids", gsonUtil.getInstance().toJson(Ids));
			}
			map.put("content", editcontent.getText().toString());
			if (VideoId.size() > 0) {
				map.put("videoId", gsonUtil.getInstance().toJson(VideoId));
			}
			map.put("studentId", daShared.getChildId());
			HttpSender sender = new HttpSender("https://www.app-host.example/app/message/messageToTeacher", "家长向老师发消息接口", map, new MyOnHttpResListener() {
				@Override
				public void doSuccess(String data, String name, String info, int status) {
					_Toast.show(info);
					finish();
				}
			});
			listfiles.clear();
			for (int i = 0; i < mlist.size(); i++) {
				File file =SaveBitmap(this, mlist.get(i));
				listfiles.add(file);
			}
			sender.addFiles("pics", listfiles);
			sender.sendPost();
			sender.setContext(this);
		}else {
			toast("请选择老师");
		}
		
		
	}

	/**
	 * Uploads every video in the adapter's list under "video". Success replaces VideoId with the
	 * returned list, and then the message is sent either way: on failure VideoId keeps what it
	 * held, which is nothing on a first attempt. TYPE "1" sends to teachers, and any other value
	 * sends to students.
	 */
	private void uploadVideo(final String videoUrl, final String TYPE) {
		HttpSender sender = new HttpSender("https://www.app-host.example/app/publicModule/uploadVideoList", "视频上传", new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<Videoentitylist> temp = gsonUtil.getInstance()
						.json2List(data,
								new TypeToken<HttpBaseList<Videoentitylist>>() {
								}.getType());
				VideoId.clear();
				VideoId.addAll(temp.getList());
				if (TYPE.equals("1")) {
					sendteacher();
				}else {
					sendstudent();
				}

			}

			@Override
			public void doFailure(String data, String name, String info, int status) {
				if (TYPE.equals("1")) {
					sendteacher();
				}else {
					sendstudent();
				}
			}
		});
		List<File> listfiles = new ArrayList<File>();
		for (int i = 0; i < videoadapter.getList().size(); i++) {
			File file = new File(videoadapter.getList().get(i).getVideo());
			listfiles.add(file);
		}
		sender.addFiles("video", listfiles);
		sender.sendPost();
		sender.setContext(this);
	}

   /*
    * 老师向学生发消息
    */
	private void sendstudent() {
		// Teacher path: needs chosen students, and getMoreData must validate and rebuild the
		// detail rows first. The basic and detail lists are added only when non-empty, and
		// pictures are attached the same way as in sendteacher.
		if (students.size()==0) {
			toast("请选择学生");
		}else {
			if (getMoreData()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("uid", getUserId_2());
			map.put("token", getUserToken());
			map.put("studentIds", gsonUtil.getInstance().toJson(students));
			map.put("content", editcontent.getText().toString());
			if (VideoId.size()>0) {
				map.put("videoId", gsonUtil.getInstance().toJson(VideoId));
			}
			if (listbasic.size()>0) {
				map.put("basicMessage", gsonUtil.getInstance().toJson(listbasic));
			}
			if (listmes.size()>0) {
				map.put("detailMessage", gsonUtil.getInstance().toJson(listmes));
			}
			HttpSender sender = new HttpSender("https://www.app-host.example/app/message/messageToStudent", "老师向学生发消息接口", map, new MyOnHttpResListener() {
				@Override
				public void doSuccess(String data, String name, String info, int status) {
					_Toast.show(info);
					finish();
				}
			});
			listfiles.clear();
			for (int i = 0; i < mlist.size(); i++) {
				File file =SaveBitmap(this, mlist.get(i));
				listfiles.add(file);
			}
			sender.addFiles("pics", listfiles);
			sender.sendPost();
			sender.setContext(this);
			
			}
		}
	}
   /*
    * 获取学生列表
    */
	private void getstudents() {
		// Loads the selectable students for the user's grade id into listentity; a null list in
		// the reply is skipped.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("classId", getUserInfo().getGradeId());
		HttpSender sender = new HttpSender("https://www.app-host.example/app/student/getSelectList", "获取学生列表", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<IdandNameentity> temp=gsonUtil.getInstance()
						.json2List(data, new TypeToken<HttpBaseList<IdandNameentity>>(){}.getType());
				if (temp.getList()!=null) {
				 listentity.addAll(temp.getList());
				}
			}
		});
		sender.send();
		sender.setContext(this);
	}
	
    /*
     * 获取老師列表
     */
	private void getteacher() {
		// Loads teachers for the parent's child into listentity and their names into listnames. A
		// reply of exactly "{}" is treated as no data, and each call appends to the lists.
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		if (getUserInfo().getGroupid().equals("1")) {
			map.put("studentId", daShared.getChildId());
		}
			
		HttpSender sender=new HttpSender("https://www.app-host.example/app/teacher/getSelectList", "获取老师列表", map, new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				if (!data.equals("{}")) {
					HttpBaseList<IdandNameentity> temp=gsonUtil.getInstance()
							.json2List(data, new TypeToken<HttpBaseList<IdandNameentity>>(){}.getType());
                     listentity.addAll(temp.getList());
                     for (int i = 0; i < listentity.size(); i++) {
						listnames.add(listentity.get(i).getName());
					}	
				}
				
			}
		});
		sender.send();
		sender.setContext(this);
	}
    /*
    * 获取更多内容
    */
    boolean getMoreData() {
		// Checked temperature entries need their text; the text is then copied into the value,
		// chosen by X, with "0" for morning and "1" for afternoon. It returns false with a toast
		// at the first incomplete item and leaves listmes partly rebuilt, which is harmless
		// because the next call filters it again.
		for (int i = 0; i < listmes.size(); i++) {

			String morningText = et_animal_morning.getText().toString();
			String afternoonText = et_animal_afternoon.getText().toString();
			if (StringUtil.isBlank(morningText) && listmes.get(i) == animalObj2) {
				toast("请填写上午体温测试");
				return false;
			}

			if (StringUtil.isBlank(afternoonText) && listmes.get(i) == animalObj1) {
				toast("请填写下午体温测试");
				return false;
			}
			if (listmes.get(i).getX().equals("0")) {
				listmes.get(i).setValue("上午" + morningText);
			} else if (listmes.get(i).getX().equals("1")) {
				listmes.get(i).setValue("下午" + afternoonText);
			}

		}
		
		// 只保留体温测试实体
		for(int i=0;i<listmes.size();i++){
			if(listmes.get(i)!=animalObj1 && listmes.get(i)!=animalObj2){
			  listmes.remove(i);
			  // Stepping back keeps the element that shifted into slot i from being skipped.
			  i--;
			}
		}

		// Each row becomes three entries with X as the column (0 start, 1 end, 2 content) and Y as
		// the row index; for example, two food rows give six entries with Y
		// "0","0","0","1","1","1".
		for (int i = 0; i < listfood.getChildCount(); i++) {
			View foodView = listfood.getChildAt(i);
			TextView tv_time_s = (TextView) foodView.findViewById(R.id.edit_food_start);
			TextView tv_time_e = (TextView) foodView.findViewById(R.id.edit_food_end);
			EditText et_content = (EditText) foodView.findViewById(R.id.edit_food_input);
			String time_s = tv_time_s.getText().toString();
			String time_e = tv_time_e.getText().toString();
			String content = et_content.getText().toString();

			if (StringUtil.isBlank(time_e) || StringUtil.isBlank(time_s) || StringUtil.isBlank(content)) {
				toast("请完善特定食物的第" + (i + 1) + "行内容");
				return false;
			}

			Xynamevalueentity obj = new Xynamevalueentity();
			Xynamevalueentity obj1 = new Xynamevalueentity();
			Xynamevalueentity obj2 = new Xynamevalueentity();

			obj.setX("0");
			obj.setY(i + "");
			obj.setName("特定食物");
			obj.setValue(time_s);

			obj1.setX("1");
			obj1.setY(i + "");
			obj1.setName("特定食物");
			obj1.setValue(time_e);

			obj2.setX("2");
			obj2.setY(i + "");
			obj2.setName("特定食物");
			obj2.setValue(content);

			listmes.add(obj);
			listmes.add(obj1);
			listmes.add(obj2);

		}

		// Milk rows use the same three-column scheme as food, told apart only by name.
		for (int i = 0; i < listmilk.getChildCount(); i++) {
			View foodView = listmilk.getChildAt(i);
			TextView tv_time_s = (TextView) foodView.findViewById(R.id.edit_food_start);
			TextView tv_time_e = (TextView) foodView.findViewById(R.id.edit_food_end);
			EditText et_content = (EditText) foodView.findViewById(R.id.edit_food_input);
			String time_s = tv_time_s.getText().toString();
			String time_e = tv_time_e.getText().toString();
			String content = et_content.getText().toString();

			if (StringUtil.isBlank(time_e) || StringUtil.isBlank(time_s) || StringUtil.isBlank(content)) {
				toast("请完善奶粉母乳的第" + (i + 1) + "行内容");
				return false;
			}

			Xynamevalueentity obj = new Xynamevalueentity();
			Xynamevalueentity obj1 = new Xynamevalueentity();
			Xynamevalueentity obj2 = new Xynamevalueentity();

			obj.setX("0");
			obj.setY(i + "");
			obj.setName("奶粉母乳");
			obj.setValue(time_s);

			obj1.setX("1");
			obj1.setY(i + "");
			obj1.setName("奶粉母乳");
			obj1.setValue(time_e);

			obj2.setX("2");
			obj2.setY(i + "");
			obj2.setName("奶粉母乳");
			obj2.setValue(content);

			listmes.add(obj);
			listmes.add(obj1);
			listmes.add(obj2);
		}

		// Sleep rows produce four entries, with X from "0" to "3" for the two time pairs.
		for (int i = 0; i < listsleep.getChildCount(); i++) {

			View sleepView = listsleep.getChildAt(i);
			TextView tv_time_1 = (TextView) sleepView.findViewById(R.id.edit_milk_start);
			TextView tv_time_2 = (TextView) sleepView.findViewById(R.id.edit_milk_end);
			TextView tv_time_3 = (TextView) sleepView.findViewById(R.id.edit_milk_third);
			TextView tv_time_4 = (TextView) sleepView.findViewById(R.id.edit_milk_four);
			String time1 = tv_time_1.getText().toString();
			String time2 = tv_time_2.getText().toString();
			String time3 = tv_time_3.getText().toString();
			String time4 = tv_time_4.getText().toString();
			if (StringUtil.isBlank(time1) || StringUtil.isBlank(time2) || StringUtil.isBlank(time3)
					|| StringUtil.isBlank(time4)) {
				toast("请完善睡眠情况的第" + (i + 1) + "行内容");
				return false;
			}

			Xynamevalueentity obj = new Xynamevalueentity();
			Xynamevalueentity obj1 = new Xynamevalueentity();
			Xynamevalueentity obj2 = new Xynamevalueentity();
			Xynamevalueentity obj3 = new Xynamevalueentity();

			obj.setX("0");
			obj.setY(i + "");
			obj.setName("睡眠情况");
			obj.setValue(time1);

			obj1.setX("1");
			obj1.setY(i + "");
			obj1.setName("奶睡眠情况");
			obj1.setValue(time2);

			obj2.setX("2");
			obj2.setY(i + "");
			obj2.setName("睡眠情况");
			obj2.setValue(time3);

			obj3.setX("3");
			obj3.setY(i + "");
			obj3.setName("睡眠情况");
			obj3.setValue(time4);

			listmes.add(obj);
			listmes.add(obj1);
			listmes.add(obj2);
			listmes.add(obj3);
		}
       return true;
	}
	
	
	/**
	 * animalObj1 belongs to the afternoon checkbox (X "1") and animalObj2 to the morning one (X
	 * "0"); getMoreData tells them apart by identity.
	 */
	Xynamevalueentity animalObj1,animalObj2; //体温测试实体
	/**
	 * 上午、下午体温测试勾选
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Each checkbox lazily creates its entity and adds it to listmes once when checked,
		// removing it when unchecked. The value set here is overwritten by getMoreData from the
		// matching field before sending.
		if(buttonView==cb_afternoon){
			  if(animalObj1==null){
                   animalObj1 = new Xynamevalueentity();
                   animalObj1.setName("体温测试");
			  }
			  
			  
			  if(isChecked){
				  animalObj1.setX("1");
				  animalObj1.setY("0");
				  animalObj1.setValue("上午"+et_animal_afternoon.getText().toString());
				  
				  if(!listmes.contains(animalObj1)){
					  listmes.add(animalObj1);
				  }
				  	  
			  }else{
				   if(listmes.contains(animalObj1)){
					   listmes.remove(animalObj1);
				   }
			  }
		}else if(buttonView==cb_morning){
			if(animalObj2==null){
				animalObj2 = new Xynamevalueentity();
				animalObj2.setName("体温测试");
			}
			
			if(isChecked){
				animalObj2.setX("0");
				animalObj2.setY("0");
				animalObj2.setValue("下午"+et_animal_morning.getText().toString());
				
				if(!listmes.contains(animalObj2)){
					 listmes.add(animalObj2);
				}
			}else{
				if(listmes.contains(animalObj2)){
					listmes.remove(animalObj2);
				}
			}
		}
		
		
	}
	/**
	 * Lowers the file count and refreshes the label whenever the custom action arrives, keeping
	 * the 10-file check in onClick current.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ccccnm")) {
				allNumbs--;
				tvnumb.setText(allNumbs+"/ 10");
			}
		}
		
	}
}
