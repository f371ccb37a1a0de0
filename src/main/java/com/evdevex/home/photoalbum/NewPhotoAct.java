/*
 * Builds and publishes a new album post made of a title, a description, the selected students, up
 * to 10 pictures and videos in total. Pictures and videos come back through onActivityResult into
 * selectedPicture and listVideo, and allnumb tracks their combined count for the "N/10" label and
 * the pickers' limits. Sending validates the form, then, if videos exist, sendSp uploads them
 * first and its success callback calls sendPhoto with the returned video ids. Otherwise sendPhoto
 * runs directly. A registered broadcast receiver lowers the count while the activity lives.
 */
package com.evdevex.home.photoalbum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.PictureAdapter;
import com.evdevex.adapter.VideoAdapter;
import com.evdevex.entity.Videoentity;
import com.evdevex.entity.Videoentitylist;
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

/**
 * 新的相册
 */
public class NewPhotoAct extends BaseActivity implements View.OnClickListener {
	private GridViewInScorllView gridphotos, gridsp;
	private PictureAdapter picadapter;
	private TextView tvsize;
	/**
	 * Local picture paths, shared by reference with picadapter and uploaded one file each by
	 * sendPhoto.
	 */
	private ArrayList<String> selectedPicture = new ArrayList<String>();
	private static final int REQUEST_PICK = 0;
	private EditText editalbum,editcontent,edittitle;
	private TextView editstr;
	/**
	 * Student ids returned by ChooseStudentAct; an empty list blocks sending, and the list is sent
	 * as a JSON array in studentIds.
	 */
	private List<String> students =new ArrayList<String>();
	private List<String> StudentName =new ArrayList<String>();
	/**
	 * Pictures plus videos, recomputed after each pick; the click handlers refuse new picks once
	 * it reaches 10.
	 */
	private int allnumb;
	private List<Videoentity> listVideo = new ArrayList<Videoentity>();
	private List<Videoentitylist> listdata = new ArrayList<Videoentitylist>();
	private VideoAdapter videoAdapter;
	/**
	 * Server video ids collected by sendSp's callback and serialized into the album's videoId
	 * field.
	 */
	private List<String> Videos = new ArrayList<String>();
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newphoto);
		initTitleIcon("新的相册", R.drawable.leftback, 0, 0);
		initTitleText("", "发送");
		init();

	}

	private void init() {
		findViewById(R.id.tv_photoalbum_copy).setOnClickListener(this);
		findViewById(R.id.image_newalbum_addpic).setOnClickListener(this);
		findViewById(R.id.photo_image_addsp).setOnClickListener(this);
		editstr = (TextView) findViewById(R.id.edit_newal_choose);
		editstr.setOnClickListener(this);
		editalbum = (EditText) findViewById(R.id.edit_npa_content);
		picadapter = new PictureAdapter(this, selectedPicture);
		gridphotos = (GridViewInScorllView) findViewById(R.id.grid_new_photo);
		gridphotos.setAdapter(picadapter);
		edittitle = (EditText) findViewById(R.id.edit_photo_title);
		editcontent = (EditText) findViewById(R.id.edit_npa_content);
		add.setOnClickListener(this);
		tvsize = (TextView) findViewById(R.id.tv_size);
		gridsp = (GridViewInScorllView) findViewById(R.id.grid_new_sp);
		videoAdapter = new VideoAdapter(this, listVideo);
		gridsp.setAdapter(videoAdapter);
		// Stays registered until onDestroy unregisters it, so every matching broadcast in between
		// lowers allnumb.
		IntentFilter filter = new IntentFilter();
        filter.addAction("ccccnm");
        registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Uploads every picked video in one multipart request, then chains into sendPhoto so the album
	 * is published only after the video ids are known.
	 */
	private void sendSp() {
		HttpSender sender = new HttpSender("https://www.photoalbum.example/app/publicModule/uploadVideoList", "上传视频", new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				HttpBaseList<Videoentitylist> temp = gsonUtil.getInstance().json2List(data,
                        new TypeToken<HttpBaseList<Videoentitylist>>() {
                        }.getType());
				// The response data parses as a list of Videoentitylist whose getVideoId values
				// are appended to Videos.
				listdata.addAll(temp.getList());
				for (int i = 0; i < listdata.size(); i++) {
					Videos.add(listdata.get(i).getVideoId());
				}
				sendPhoto();
			}
		});
		List<File> list = new ArrayList<File>();
		// Each listVideo entry's getVideo path becomes one File under the "video" part.
		for (int i = 0; i < listVideo.size(); i++) {
			File file = new File(listVideo.get(i).getVideo());
			list.add(file);
		}
		sender.addFiles("video", list);
		sender.sendPost();
		sender.setContext(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_newal_choose:
			Intent chooseIntent = new Intent(this, ChooseStudentAct.class);
			startActivityForResult(chooseIntent, 20);
			break;
		case R.id.image_newalbum_addpic:
			// The picker receives the remaining quota: with 3 pictures and 2 videos, allnumb is 5
			// and at most 5 more may be chosen.
			if(allnumb<10){
			Intent intent = new Intent();
			intent.setClass(NewPhotoAct.this, SelectPictureActivity.class);
			intent.putExtra("intent_max_num", 10-allnumb);
			startActivityForResult(intent, REQUEST_PICK);
			}else{
				toast("最多上传10个文件");
			}
			break;
		case R.id.photo_image_addsp:
			if(allnumb<10){
				VideoUtils.getVideo(this);
			}else{
				toast("最多上传10个文件");
			}
			
			break;
		case R.id.tv_photoalbum_copy:
			// Copies the description text to the clipboard helper only when it is not blank.
			if (!StringUtil.isBlank(editalbum.getText().toString())) {
				StringUtil.copy(editalbum.getText().toString(), this);
			} else {
				_Toast.show("请填写内容!");
			}
			break;
		// Checks run in order: students, title, content, at least one picture; only then does the
		// video list choose the send path.
		case R.id.app_add_click:
			if(students.size() ==0){
				toast("请选择班级");
			}
			else if (TextUtils.isEmpty(edittitle.getText().toString())) {
				_Toast.show("标题不能为空!");
			}else if(TextUtils.isEmpty(editcontent.getText().toString())){
				_Toast.show("内容不能为空!");
			}else if(selectedPicture.size()==0){
				toast("请 选择图片");
			}else if(listVideo.size() == 0){
				sendPhoto();
			}else{
				sendSp();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker that returns no Intent is ignored entirely, including the "nothing
		// selected" toast.
		if (data != null) {
			// New picks are appended, so repeated trips to the picker accumulate pictures.
			if (resultCode  == Activity.RESULT_OK && requestCode == REQUEST_PICK) {
				selectedPicture.addAll((ArrayList<String>) data.getSerializableExtra("intent_selected_picture"));
				picadapter.setMlist(selectedPicture);

				allnumb = selectedPicture.size()+listVideo.size();
				tvsize.setText(allnumb+"/10");
			} else if(resultCode == 100){
				// Result code 100 comes from the student chooser started with request 20; both
				// lists replace the previous choice.
				students =data.getStringArrayListExtra("students");
				StudentName = data.getStringArrayListExtra("name");
				StringBuffer s = new StringBuffer();
				for (int i = 0; i < StudentName.size(); i++) {
					s.append("," + StudentName.get(i));
				}
				// Each name gets a leading comma and the first one is dropped: names A and B build
				// ",A,B", shown as "A,B".
				editstr.setText((s.toString().replaceFirst(",", "")));
			}else if (resultCode == 45) {
				String videoPath = data.getStringExtra("path");
				String thumbPath = data.getStringExtra("thumbpath");
				Videoentity entity = new Videoentity();
				// A missing thumbnail is replaced by a fixed placeholder string before being
				// stored.
				if(thumbPath == null){
					thumbPath = "cnm";
					entity.setVideourl(thumbPath);
				}else{
					entity.setVideourl(thumbPath);
				}
				entity.setVideo(videoPath);
				listVideo.add(entity);
				videoAdapter.setMlist(listVideo);
				
				allnumb = selectedPicture.size()+listVideo.size();
				tvsize.setText(allnumb+"/10");
			}else if (requestCode == 100) {
				Uri uri = data.getData();
				Cursor cursor =getContentResolver().query(uri,null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {  
	                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));  
					String VideoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
					Log.e("=====视频格式=======", VideoUrl+"");
					// Requests a micro thumbnail for the video id; the returned bitmap is not
					// kept.
					MediaStore.Video.Thumbnails.getThumbnail(  
		                    getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND,  null);  
			            cursor.close();
			        Videoentity video = new Videoentity();
			        video.setVideo(VideoUrl);
			        // Videos added this way have an empty thumbnail url.
			        video.setVideourl("");
			        listVideo.add(video);

			        videoAdapter.setMlist(listVideo);
			        allnumb = selectedPicture.size()+listVideo.size();
			        tvsize.setText(allnumb+"/ 10");
				}
			}
			else{
				_Toast.show("没有选择任何文件");
			}
		}
	}
	
	/**
	 * Called both from the send button and from sendSp's callback, so title and content are
	 * validated again here.
	 */
	private void sendPhoto() {
		
		if (TextUtils.isEmpty(edittitle.getText().toString())) {
			_Toast.show("标题不能为空!");
		}else{
		if (!TextUtils.isEmpty(editcontent.getText().toString())) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("uid", getUserId_2());
			map.put("token", getUserToken());
			map.put("id", "");
			map.put("title", edittitle.getText().toString());
			map.put("descr", editcontent.getText().toString());
			// Videos is empty when no videos were uploaded, giving an empty JSON array.
			map.put("videoId", gsonUtil.getInstance().toJson(Videos));
			map.put("studentIds", gsonUtil.getInstance().toJson(students));
			HttpSender sender = new HttpSender("https://www.photoalbum.example/app/imagesInfo/issue", "上传相册", map, new MyOnHttpResListener() {
				@Override
				public void doSuccess(String data, String name, String info, int status) {
					_Toast.show(info);
					// Result code 35 tells the caller that a new album was published.
					setResult(35);
					finish();
				}
			});
			List<File> files = new ArrayList<>();
			for (int i = 0; i < selectedPicture.size(); i++) {
				// Each picture path goes through SaveBitmap and the returned File is attached
				// under the "pics" part.
				File file = SaveBitmap(this, selectedPicture.get(i));
				files.add(file);
			}
			sender.addFiles("pics", files);
			sender.sendPost();
			sender.setContext(this);
		}else{
			_Toast.show("内容不能为空!");
		}}
	}
	private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the counter and label change here; the picture and video lists are untouched.
            if (intent.getAction().equals("ccccnm")) {
            	allnumb = allnumb-1;
        		tvsize.setText(allnumb+"/10");
            }
        }
    }
}
