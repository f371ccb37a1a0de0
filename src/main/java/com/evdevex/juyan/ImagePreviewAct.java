/*
 * Read-only pager of zoomable images, fed by an "images" list extra or a single "oneImage" extra
 * and opened at "position". Pages load through setImagebyurl2, and zoom is limited to between half
 * and four times size. There is no tap handling.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.ImageViewZoom;

import java.util.ArrayList;

public class ImagePreviewAct extends BaseActivity {
	private ArrayList<String> mimages;
	private String oneImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
        initTitleIcon("浏览图片",R.drawable.leftback,0,0);

		mimages = getIntent().getStringArrayListExtra("images");
		oneImage = getIntent().getStringExtra("oneImage");
		// Ensures getCount() always has a list to size.
		if (mimages == null) {
			mimages = new ArrayList<String>();
			mimages.add(oneImage);
		}
		ViewPager image_vp_images = (ViewPager) findViewById(R.id.viewpager_Zoomimage);
		image_vp_images.setAdapter(new MyPagerAdapter());
		image_vp_images.setCurrentItem(getIntent().getIntExtra("position", 0),
				false);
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
			View view = getLayoutInflater().inflate(R.layout.image_vp_item,
					container, false);
			final ImageViewZoom image_iv_image = (ImageViewZoom)view.findViewById(R.id.image_iv_image);

			String path = mimages.get(position);

			if(!path.contains("://")){
				path = "file://"+path;
			}
			ImageLoaderUtil.getInstance().setImagebyurl2(path,image_iv_image);
			// Zoom limits are applied to each newly inflated page after its load call.
			image_iv_image.setMaxZoom(4f);
			image_iv_image.setMinZoom(0.5f);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}
}
