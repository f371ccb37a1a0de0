/*
 * Shows one news item, its images, videos and attachments, and its replies, and posts new replies.
 * The item id comes from the "bundle" extra; onCreate reads it before init and the two loads
 * because every request sends it. getNewsDetail fills the text views and builds the media and file
 * rows, getNewsInfoList fills the reply list, and reply posts the edit box text and then reloads
 * the replies. All three requests refill the inherited baseMap, clearing it first so keys from one
 * request do not carry into the next.
 */
package com.evdevex.home.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ChatAdapter;
import com.evdevex.entity.AtachDetail;
import com.evdevex.entity.IdandIconentity;
import com.evdevex.entity.NewsDetailObj;
import com.evdevex.entity.ReplyListObj;
import com.evdevex.home.notice.FilePreViewActivity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.VideoViewPlayerAct;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailAc extends BaseActivity {

	/**
	 * tvcontent holds the send time and sender block, while tv_content holds the article body.
	 */
	TextView tv_title,tv_time,tv_content,tv_reply,tvcontent;
	LinearLayout ll_image, ll_files;
	EditText et_content;

	/**
	 * id is the news item's id; uid, when not blank, is sent as ruid with a reply.
	 */
	String id,uid;
	ChatAdapter adapter;
	ListViewInScrollView lv;
	/**
	 * Buffer for replies loaded by getNewsInfoList before they are handed to the adapter.
	 */
	private List<ReplyListObj> listdata = new ArrayList<ReplyListObj>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_news_detail);
		initTitleIcon("新闻详情", R.drawable.leftback, 0, 0);
		id = getIntent().getStringExtra("bundle");
		init();
		getNewsDetail();
		getNewsInfoList();
	}

	@SuppressLint("CutPasteId")
	private void init() {
		tv_title = (TextView)findViewById( R.id.tv_news_title);
		tv_time = (TextView)findViewById( R.id.tv_news_time);
		tv_content = (TextView)findViewById( R.id.tv_news_content);
		tv_reply = (TextView) findViewById(R.id.tv_news_detail_reply);
		ll_image = (LinearLayout)findViewById( R.id.ll_list_image);
		ll_files = (LinearLayout)findViewById( R.id.ll_list_file);
		et_content = (EditText) findViewById(R.id.et_news_edit);
		tvcontent=(TextView) findViewById(R.id.tv_news_data);
		// The adapter starts with no list and gets one only when a non-empty reply list arrives.
		adapter = new ChatAdapter(this, null);
		lv = (ListViewInScrollView) findViewById(R.id.list_news);
		lv.setAdapter(adapter);
		tv_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
			}
		});
	}

	/**
	 * 回复
	 */
	private void reply() {
		String content = et_content.getText().toString();
		// Blank input only shows a toast; nothing is sent.
		if (StringUtil.isBlank(content)) {
			toast("回复内容不能为空");
		} else {
			baseMap.clear();
			baseMap.put("uid", getUserId_2());
			baseMap.put("token", getUserToken());
			baseMap.put("id", id);
			baseMap.put("type", "news");
			baseMap.put("content", content);
			// Users whose group id is "1" also send the child id stored in daShared as studentId.
			if(getUserInfo().getGroupid().equals("1"))
				baseMap.put("studentId", daShared.getChildId()+"");
			// ruid is optional: with a blank uid the request carries only the item id, type and
			// text.
			if (!StringUtil.isBlank(uid)) {
				baseMap.put("ruid", uid);
			}
			HttpSender sender = new HttpSender("https://www.newsapp.example/app/reply/replyTo", "回复",
					baseMap, new MyOnHttpResListener () {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						// On success the replies are reloaded so the new one appears, the list is
						// scrolled to its first row, the box is emptied and the keyboard state is
						// toggled.
						getNewsInfoList();
						lv.setSelection(0);
						et_content.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					@Override
					public void doFailure(String data, String name, String info,
							int status) {
						super.doFailure(data, name, info, status);
					}
            });
			sender.setContext(this);
			sender.send();
		}
	}

	/**
	 * 新闻详情
	 */
	private void getNewsDetail() {
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("id", id);
		HttpSender sender = new HttpSender("https://www.newsapp.example/app/news/getOneInfo", "新闻详情",
				baseMap, new MyOnHttpResListener(){

					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						NewsDetailObj obj = gsonUtil.getInstance().json2Bean(data,
								NewsDetailObj.class);
						if (obj != null) {
							tv_title.setText(obj.getTitle());
							// The time line joins the creation time and the weekday with one
							// space.
							tv_time.setText(obj.getCreatetime()+" "+obj.getWeek());
							tv_content.setText(  obj.getContent());
							tvcontent.setText("发送时间         "+obj.getCreatetime()+"\n发送人         "+obj.getSender()+"\n");
							// Images and videos share one row, so both lists go to addImage
							// together.
							addImage(obj.getPics(), obj.getVideoDetail());
							addFileView(obj.getAttachDetail());
						}
					}
					
				});
		sender .send();
		sender.setContext(this);
	}

	/**
	 * 新闻回复列表
	 */
	private void getNewsInfoList() {
		baseMap.clear();
		// listdata is emptied before each load, so a reload replaces the replies instead of
		// appending to them. Once shown, listdata is the adapter's own list and empties with it.
		listdata.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("id", id);
		baseMap.put("type", "news");
		HttpSender sender = new HttpSender("https://www.newsapp.example/app/reply/getList", "新闻消息列表",
				baseMap, new MyOnHttpResListener (){
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						 HttpBaseList<ReplyListObj> list = gsonUtil.getInstance()
								 .json2List(data, new TypeToken<HttpBaseList<ReplyListObj>>() {}.getType());
							if (list != null && list.getList() != null
									&& list.getList().size() > 0) {
								 listdata.addAll(list.getList());
								 adapter.setMlist(listdata);
							}
					}
				});
		sender .send();
		sender.setContext(this);
	}

	/**
	 * @param image
	 *            图片
	 * @param video
	 *            视频
	 */
	private void addImage(final List<String> image, final List<IdandIconentity> video) {
		// Images are added first and videos after them, all into the same ll_image row.
		if (image != null && image.size() > 0) {
			for (int i =0; i < image.size(); i ++) {
				// The click listener needs a final copy of i, since Java lets anonymous classes
				// capture only final or effectively final locals.
				final int index = i;
				// With a null parent the root's XML layout parameters are dropped, and ll_image
				// gives the view default ones on addView.
				View cView = LayoutInflater.from(this).inflate(R.layout.image_video, null);
				ImageView iv = (ImageView) cView.findViewById(R.id.iv_image);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(NewsDetailAc.this, ImageActivity.class);
						// The tapped image's URL goes to ImageActivity as the "oneImage" extra.
						intent.putExtra("oneImage", image.get(index));
						startActivity(intent);
					}
				});
				ImageLoaderUtil.getInstance().setImagebyurl(image.get(i), iv);
				ll_image.addView(cView);
			}
		} 
		if (video != null && video.size() > 0) {
			for (int i =0; i < video.size(); i ++) {
				final int index = i;
				View cView = LayoutInflater.from(this).inflate(R.layout.image_video, null);
				ImageView iv = (ImageView) cView.findViewById(R.id.iv_image);
				// Video thumbnails reuse the image layout and only turn on the iv_video overlay.
				cView.findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
				ImageLoaderUtil.getInstance().setImagebyurl(video.get(i).getIcon(), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The player screen gets the video's id, not its icon URL.
						toActivity(NewsDetailAc.this, VideoViewPlayerAct.class, video.get(index).getId());
					}
				});
				ll_image.addView(cView);
			}
		} 
		// The row is hidden when neither list added a view; e.g. 2 images and 1 video give 3
		// children, the video at index 2, and the row stays visible.
		if (ll_image.getChildCount() == 0) {
			ll_image.setVisibility(View.GONE);
		}
	}

	/**
	 * @param list
	 *            文件列表
	 */
	private void addFileView(final List<AtachDetail> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i ++ ) {
				final int index = i;
				final AtachDetail obj = list.get(i);
				View cView = LayoutInflater.from(this).inflate(
						R.layout.item_atach_detail, null);
				TextView tv_name = (TextView) cView.findViewById(R.id.tv_file_name);
				TextView tv_num = (TextView) cView.findViewById(R.id.tv_file_num);
				TextView tv_look = (TextView) cView.findViewById(R.id.tv_file_look);
				TextView tv_loading = (TextView) cView.findViewById(R.id.tv_file_loading);
				tv_name.setText(obj.getName());
				tv_num.setText(obj.getFileSize());
				// Each button carries its own URL as a tag, so its click handler checks the URL of
				// the view it was given.
				tv_look.setTag(obj.getLookUrl());
				tv_loading.setTag(obj.getDownload());
				tv_look.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();
						// A blank preview URL makes the tap do nothing.
						if (!StringUtil.isBlank(url)) {
							Intent intent = new Intent(self,FilePreViewActivity.class);
							// The whole attachment goes as "detail", so AtachDetail must be
							// Serializable or Parcelable for this putExtra to compile; only the
							// type string differs from the download button's intent.
							intent.putExtra("detail", list.get(index));
							intent.setType("wenjianyulan");
							startActivity(intent);
						}
					}
				});
				tv_loading.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();
						// Download is gated on the download URL, not the preview one, so a file
						// may offer one button working and not the other.
						if (!StringUtil.isBlank(url)) {
							Intent intent = new Intent(self,FilePreViewActivity.class);
							intent.putExtra("detail", list.get(index));
							intent.setType("wenjianxiazai");
							startActivity(intent);
						}
					}
				});
				ll_files.addView(cView);
			}
		} else {
			// With no attachments the file section is hidden entirely.
			ll_files.setVisibility(View.GONE);
		}
	}

}
