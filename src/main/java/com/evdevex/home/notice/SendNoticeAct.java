/*
 * Composes and publishes a notice with a title, content, target classes, a reply-allowed flag, and
 * up to five pictures and videos in total. `onCreate` loads the classes into `list_class_obj`,
 * which the class-picking dialog needs before it can open. Pressing send calls `sendSp` when
 * videos are attached: it uploads them, collects the returned video ids, and then calls
 * `sendNotic`. Without videos, `sendNotic` is called directly; it checks the title, content and
 * class ids and posts them with the pictures as files. `allnumb` holds the combined picture and
 * video count, is updated from `onActivityResult` and a broadcast, and limits further picking.
 */
package com.evdevex.home.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.PictureAdapter;
import com.evdevex.adapter.VideoAdapter;
import com.evdevex.dialog.MoreChangeDialog;
import com.evdevex.entity.ClassListObj;
import com.evdevex.entity.MoreChangeObj;
import com.evdevex.entity.PopunObj;
import com.evdevex.entity.Videoentity;
import com.evdevex.entity.Videoentitylist;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseSchoolAc;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.VideoUtils;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.GridViewInScorllView;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendNoticeAct extends BaseSchoolAc implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Request code for the picture picker; `onActivityResult` also acts on result code 45, request
	 * code 4 with result 5, and request code 100.
	 */
	private static final int REQUEST_PICK = 0;

	private EditText editinput, et_title;
	private GridViewInScorllView gridview;// 图片
	private GridViewInScorllView gridsp;// 视频
	public static TextView tv_image_num;// 图片数量
	private PictureAdapter picadapter;// 图片适配器
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	private VideoAdapter videoadapter;// 视频适配器

	/**
	 * Server-side video ids from the latest upload; `sendNotic` sends them only when this list is
	 * non-empty.
	 */
	private List<String> Videos = new ArrayList<String>();
	private List<Videoentity> listvideo = new ArrayList<Videoentity>();// 视频集合
	/**
	 * Equals `mlist.size() + listvideo.size()` after each pick, and the broadcast receiver lowers
	 * it by one; `onClick` allows picking only while it is below 5.
	 */
	private int allnumb;// 总视频加总图片数量
	private List<Videoentitylist> listdata = new ArrayList<Videoentitylist>();

	private List<String> mlist = new ArrayList<String>();
	private RelativeLayout rl_class;
	TextView tv_send_class;
	/**
	 * Class ids chosen in the dialog; `sendNotic` refuses to send while this list is empty.
	 */
	private List<String> Ids = new ArrayList<String>();
	/**
	 * Filled from the classes returned with request code 4 and result code 5.
	 */
	List<String> listClass;//临时储存班级id
	MoreChangeDialog dialog;
	/**
	 * Stays null until `getClassname` gets a non-empty list, and until then taps on the class row
	 * do nothing.
	 */
	List<ClassListObj> list_class_obj;
	/**
	 * True sends allowReply "1", false sends "2".
	 */
	boolean isAllowDis = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnotice);
		initTitleIcon("新的公告", R.drawable.leftback, 0, 0);
		this.initTitleText("", "发送");
		init();
		getClassname();
	}

	private void init() {
		findViewById(R.id.notice_image_addpic).setOnClickListener(this);//添加照片按钮
		findViewById(R.id.tv_notice_copycontent).setOnClickListener(this);//复制按钮
		findViewById(R.id.notice_image_addsp).setOnClickListener(this);
		findViewById(R.id.rl_send_class).setOnClickListener(this);

		tv_send_class = (TextView) findViewById(R.id.tv_send_class);
		tv_image_num = (TextView) findViewById(R.id.tv_send_notic_pic_num);
		editinput = (EditText) findViewById(R.id.edit_notice_content);
		et_title = (EditText) findViewById(R.id.et_send_notic_title);
		gridview = (GridViewInScorllView) findViewById(R.id.grid_noticecontent_photo);//图片
		picadapter = new PictureAdapter(this, mlist);
		gridview.setAdapter(picadapter);
		gridsp = (GridViewInScorllView) findViewById(R.id.grid_noticecontent_sp);//视频
		videoadapter = new VideoAdapter(this, listvideo);
		gridsp.setAdapter(videoadapter);
		RadioGroup rg=(RadioGroup)findViewById(R.id.rg_content);
		rg.setOnCheckedChangeListener(this);
		
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Videos are uploaded first because the notice request needs their server ids;
				// `sendSp` calls `sendNotic` itself when the upload succeeds.
				if (listvideo.size() > 0) {
					sendSp();
				} else {
					sendNotic();
				}
			}
		});
		// 布局删除图片后按钮数量的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ccccnm");
		// Registered here and unregistered in `onDestroy`, so every broadcast with this action
		// lowers `allnumb` by one while the activity exists.
		registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * List<ClassListObj> 转为 List<MoreChangeObj>
	 * */
	List<MoreChangeObj> getList(List<ClassListObj> list) {
		// Builds one id–name MoreChangeObj for each class, in the same order.
		List<MoreChangeObj> list_data = new ArrayList<MoreChangeObj>();
		for (int i = 0; i < list.size(); i++) {
			ClassListObj obj = list.get(i);
			MoreChangeObj bean = new MoreChangeObj(obj.getId(), obj.getName());
			list_data.add(bean);
		}
		return list_data;
	}

	/**
	 * 班级列表点击dialog
	 * */
	private void dialog(List<ClassListObj> list) {
		// The dialog is built only once, from the list given on the first call; later calls only
		// show it again if it is hidden.
		if (dialog == null) {
			dialog = new MoreChangeDialog(this, "班级选择");
			dialog.setList(getList(list));
			dialog.setListener(new MoreChangeDialog.MoreClick() {

				@Override
				public void clickBack(List<String> ids, List<String> names) {
					// Names are joined with commas and the trailing comma is cut off, so ["A","B"]
					// gives "A,B,", which becomes "A,B"; no names leaves the text empty.
					String s = "";
					Ids = ids;
					for (int i = 0; i < names.size(); i++) {
						s += names.get(i) + ",";
					}
					if (s.length() > 0) {
						s = s.substring(0, s.length() - 1);
					}

					tv_send_class.setText(s);
				}
			});
			dialog.show();
		} else if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * 上传视频
	 */
	private void sendSp() {
		HttpSender sender = new HttpSender(
				"https://www.notice-app.example/app/publicModule/uploadVideoList",
				"上传视频", new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// Video ids from the upload response replace those of an earlier upload in
						// Videos, which sendNotic sends as a JSON array under "videoId".
						HttpBaseList<Videoentitylist> temp = gsonUtil.getInstance().json2List(data,
								new TypeToken<HttpBaseList<Videoentitylist>>() {}.getType());
						listdata.clear();
						Videos.clear();
						listdata.addAll(temp.getList());
						for (int i = 0; i < listdata.size(); i++) {
							Videos.add(listdata.get(i).getVideoId());
						}
						sendNotic();
					}

					
				});
		List<File> listfiles = new ArrayList<File>();
		for (int i = 0; i < listvideo.size(); i++) {
			// Each attached video's local path becomes a file, and all of them are sent under the
			// form field "video".
			listfiles.add(new File(listvideo.get(i).getVideo()));
		}
		sender.addFiles("video", listfiles);
		sender.sendPost();
		sender.setContext(this);

	}

	/***
	 * 调用接口创建公告
	 */
	private void sendNotic() {
		String title = et_title.getText().toString();
		String content = editinput.getText().toString();
		if (StringUtil.isBlank(title)) {
			toast("请填写公告标题");
			return;
		} else if (StringUtil.isBlank(content)) {
			toast("请填写公告内容");
			return;
		} else if(Ids.size()==0){
			toast("请选择班级");
			return;
		}

		// `baseMap` is shared with `getClassname`, so it is cleared first; this also drops a
		// "videoId" left from an earlier send when no videos are attached now.
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("title", title);
		// The ids are sent as a JSON array string, for example ids "3" and "7" become ["3","7"].
		baseMap.put("classIds", gsonUtil.getInstance().toJson(Ids));
		baseMap.put("content", content);
		// 1 allows replies and 2 disallows them, following the radio group.
		baseMap.put("allowReply", isAllowDis?"1":"2");
		if (Videos.size() > 0) {
			baseMap.put("videoId", gsonUtil.getInstance().toJson(Videos));
		}

		HttpSender sender = new HttpSender(
				"https://www.notice-app.example/app/notice/newNotice",
				"公告发布", baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data,String name,String info, int status) {
						// On success the server's message is shown, and result code 2 tells the
						// opener that a notice was published.
						toast(info);
						setResult(2);
						finish();
					}
					
				});
		for (int i = 0; i < mlist.size(); i++) {
			if (mlist.size() > 0) {
				// Pictures are attached as "pics[0]", "pics[1]" and so on, in the order they
				// appear in `mlist`.
				sender.addFile("pics[" + i + "]", new File(mlist.get(i)));
			}
		}

		sender.setContext(this);
		sender.sendPost();

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.rl_send_class:
			if(list_class_obj!=null){
				dialog(list_class_obj);
			}
			break;
		case R.id.notice_image_addpic:// 添加照片
			// The picker may return only the files still allowed: with `allnumb` at 3,
			// `intent_max_num` is 2.
			if (allnumb < 5) {
				Intent intent = new Intent();
				intent.setClass(this, SelectPictureActivity.class);
				intent.putExtra("intent_max_num", 5 - allnumb);
				startActivityForResult(intent, REQUEST_PICK);
			} else {
				toast("最多添加五个文件");
			}
			break;
		case R.id.notice_image_addsp:// 添加视频
			if (allnumb < 5) {
				// The chosen video comes back to `onActivityResult`, either through result code 45
				// or through request code 100.
				VideoUtils.getVideo(this);
			} else {
				toast("最多添加五个文件");
			}
			break;
			case R.id.tv_notice_copycontent://复制按钮
				  if(!StringUtil.isBlank(editinput.getText().toString())){
					  StringUtil.copy(editinput.getText().toString(), this);
				  }else{
					  _Toast.show("请填写内容!");
				  }
				break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the "yes" button counts as disallowing replies.
		if(checkedId==R.id.rg_content_yes){
			isAllowDis = true;
		}else{
			isAllowDis = false;
		}
		
	}

	@SuppressWarnings("static-access")
	private void getClassname() {
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		HttpSender sender = new HttpSender(
				"https://www.notice-app.example/app/schoolClass/getList",
				"获取所有班级", baseMap, new MyOnHttpResListener() {

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						HttpBaseList<ClassListObj> list_b = gsonUtil.getInstance().json2List(data,
								new TypeToken<HttpBaseList<ClassListObj>>() {}.getType());
						if (list_b != null && list_b.getList() != null
								&& list_b.getList().size() > 0) {
							list_class_obj = list_b.getList();

						}
					}
					
				});
		sender.send();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as on a cancelled pick, leaves every list and count unchanged.
		if (data != null) {
			// The count is recomputed from both lists rather than incremented.
			if (requestCode == REQUEST_PICK) {// 获取的图片
				// Picked paths are appended to the ones already chosen, so repeated picks add up.
				mlist.addAll((ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture"));
				picadapter.notifyDataSetChanged();
				allnumb = mlist.size() + listvideo.size();
				tv_image_num.setText(allnumb + "/5");
			} else if (resultCode == 45) {// 视频
				Videoentity videoentity = new Videoentity();
				String url = data.getStringExtra("path");
				String urlPic = data.getStringExtra("thumbpath");
				if (urlPic == null) {
					urlPic = "";
					videoentity.setVideourl(urlPic);
				} else {
					videoentity.setVideourl(urlPic);
				}
				videoentity.setVideo(url);
				listvideo.add(videoentity);
				videoadapter.notifyDataSetChanged();
				allnumb = mlist.size() + listvideo.size();
				tv_image_num.setText(allnumb + "/5");

			}else if (requestCode == 4 && resultCode == 5) {
				ArrayList<PopunObj> list_check = (ArrayList<PopunObj>) data
						.getSerializableExtra("data");
				if (list_check != null && list_check.size() > 0) {
					String cls = "";
					listClass = new ArrayList<String>();
					for (int i = 0; i < list_check.size(); i++) {
						cls += list_check.get(i).getName() + ",";
						listClass.add(list_check.get(i).getId());// id
					}
					// Cuts the trailing comma only when more than one character was built.
					if(cls.length()>1){
						tv_send_class.setText(cls.substring(0,cls.length()-1));
					}
					return;
				}
			} else if (requestCode == 100) {
				// Looks up the picked content URI in MediaStore for the video's _ID and file path;
				// only the first row is used, and the video is added with an empty thumbnail path.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null && cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					String VideoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					Log.e("=====视频格式=======", VideoUrl+"");

					// 通过media store 获取缩略图
					MediaStore.Video.Thumbnails.getThumbnail(
							getContentResolver(), id,
							MediaStore.Video.Thumbnails.MICRO_KIND, null);
					cursor.close();
					Videoentity video = new Videoentity();
					video.setVideo(VideoUrl);
					video.setVideourl("");
					listvideo.add(video);
					videoadapter.notifyDataSetChanged();
					allnumb = mlist.size() + listvideo.size();
					tv_image_num.setText(allnumb + "/5");
				}
			}
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ccccnm")) {
				// Lowers the count by one without changing `mlist` or `listvideo`, and the next
				// pick recomputes it from both lists.
				allnumb = allnumb - 1;
				tv_image_num.setText(allnumb + "/5");
			}

		}

	}
}
