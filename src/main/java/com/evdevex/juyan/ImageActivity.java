/*
 * Pager of zoomable images where tapping an image asks for confirmation before downloading it.
 * Images come from the "images" list extra; if that is absent, a single "oneImage" extra is
 * wrapped in a one-item list. The pager opens at the "position" extra. Each page loads its image
 * through ImageLoaderUtil, and the tap handler passes the unprefixed path to the download dialog.
 */
package com.evdevex.juyan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.ImageViewZoom;

import java.util.ArrayList;

public class ImageActivity extends BaseActivity {
	private ArrayList<String> mimages;
	private String oneImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
        initTitleIcon("图片预览",1,0,0);
        initTitleText("返回", "");
		mimages = getIntent().getStringArrayListExtra("images");
		oneImage = getIntent().getStringExtra("oneImage");
		// Ensures getCount() always has a list to size.
		if (mimages == null) {
			mimages = new ArrayList<String>();
			mimages.add(oneImage);
		}
		ViewPager image_vp_images = (ViewPager) findViewById(R.id.image_vp_images);
		image_vp_images.setAdapter(new MyPagerAdapter());
		// Passing false jumps straight to the requested page without the scroll animation. The
		// position defaults to 0.
		image_vp_images.setCurrentItem(getIntent().getIntExtra("position", 0),
				false);
	}

	/**
	 * Only the positive button calls download(url); the negative button just dismisses the dialog.
	 */
	private void dialog(final String url){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.btn_star)
				.setTitle("下载")
				.setMessage("确定要下载吗？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								download(url);
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mimages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are inflated on demand, and the view itself is the page key. isViewFromObject
			// matches it by identity and destroyItem removes it.
			View view = getLayoutInflater().inflate(R.layout.image_vp_item1,
					container, false);
			ImageViewZoom image_iv_image = (ImageViewZoom)view.findViewById(R.id.image_iv_image);
			//大图
			String path = mimages.get(position);
			//原图
			final String originalPath = mimages.get(position);
			if(path.contains("/storage")&&!path.contains("file://")){
				path = "file://"+path;
			}
			ImageLoaderUtil.getInstance().setImagebyurl(path, image_iv_image);
			image_iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog(originalPath);
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}


}
