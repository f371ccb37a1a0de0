/*
 * Plays a video by asking the server for its details using the id passed in the "bundle" extra,
 * then loading the returned url into a WebView. The request starts from onCreate through init, and
 * the success callback parses the response into a Shipinentity before handing its url to the view.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.webkit.WebView;

import com.evdevex.entity.Shipinentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.gsonUtil;

import java.util.HashMap;

public class WebVideoActivity extends BaseActivity{
	
	private WebView webview;
	/**
	 * Read from the "bundle" extra and sent as the "videoId" parameter.
	 */
	private String VideoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_video);
		
		initTitleIcon("播放视频", R.drawable.leftback, 0, 0);
		VideoId=getIntent().getStringExtra("bundle");
		init();
		
	}
	private void init(){
		webview=(WebView) findViewById(R.id.web_video);
		// The view is found before the request starts, because the success callback uses webview.
		getdata();
	}
	private void getdata(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("videoId", VideoId);
		HttpSender sender=new HttpSender("https://www.schoolapp.example/app/publicModule/playVideo", "获取视频", map,
				new MyOnHttpResListener() {
					
					@Override
					public void doSuccess(String result, String method, String info, int status) {
						Shipinentity video=gsonUtil.getInstance().json2Bean(result, Shipinentity.class);
						webview.loadUrl(video.getUrl());
						// AndroidUtil.setWebView is applied to the same view right after loadUrl
						// is called.
						AndroidUtil.setWebView(webview);
					}
				});
		sender.send();
		sender.setContext(this);
	}
}
