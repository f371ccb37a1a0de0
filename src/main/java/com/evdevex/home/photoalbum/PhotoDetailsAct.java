/*
 * Shows a swipeable, zoomable gallery of the image paths or urls passed in the "images" extra,
 * opening at the "index" page, with a "current/total" label kept in step by the page listener. The
 * download, share and favorite actions all act on the page currently shown. Favorite is shown only
 * to users whose group id ends in "1" and posts the album id from the "PhotoId" extra together
 * with the page index.
 */
package com.evdevex.home.photoalbum;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.view.ImageViewZoom;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoDetailsAct extends BaseActivity implements View.OnClickListener {
	private ViewPager viewpager;
	private TextView tvnumb;
	private ArrayList<String> mimages;
	private Bundle bundle;
	/**
	 * Page to open first, defaulting to 0 when the extra is missing.
	 */
	int index;
	/**
	 * Album id sent with a favorite request; null if the extra was not passed.
	 */
	private String PhotoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photodetails);
		initTitleIcon("图片详情", R.drawable.leftback, 0, 0);
		bundle = getIntent().getExtras();
		mimages = bundle.getStringArrayList("images");
		index = getIntent().getIntExtra("index", 0);
		PhotoId = getIntent().getStringExtra("PhotoId");
		init();
	}

	private void init() {
		viewpager = (ViewPager) findViewById(R.id.viewpager_photodetails);
		viewpager.setAdapter(new MyPagerAdapter());
		viewpager.setOnPageChangeListener(new ViewPageChangeListener());
		findViewById(R.id.tv_xiazai).setOnClickListener(this);
		findViewById(R.id.tv_fenxing).setOnClickListener(this);
		findViewById(R.id.tv_shoucang).setOnClickListener(this);
		tvnumb = (TextView) findViewById(R.id.tv_photo_numb);
		// Starts at page 1; if index is not 0, the later setCurrentItem fires onPageSelected,
		// which rewrites the label.
		tvnumb.setText("1/" + mimages.size());
		// Users whose group id does not end in "1" lose the favorite button.
		if (getUserInfo().getGroupid().endsWith("1")) {
		}else{
			findViewById(R.id.tv_shoucang).setVisibility(View.GONE);
		}
		viewpager.setCurrentItem(index);
	}
	private void shoucang() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", getUserId_2());
		map.put("token", getUserToken());
		map.put("id", PhotoId);
		// The favorite targets one picture by its zero-based page index within the album
		// identified by PhotoId.
		map.put("index", String.valueOf(viewpager.getCurrentItem()));
		HttpSender sender = new HttpSender("https://www.photoalbum.example/app/imagesInfo/addFav", "照片收藏",
				map, new MyOnHttpResListener() {
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						_Toast.show(info);
					}
				});
		sender.sendPost();
		sender.setContext(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_xiazai:
			// Download and share both resolve the current page's entry in mimages.
			download(mimages.get(viewpager.getCurrentItem()));
			break;
		case R.id.tv_fenxing:
			showShare(mimages.get(viewpager.getCurrentItem()));
			break;
			case R.id.tv_shoucang:
				shoucang();
			break;
		default:
			break;
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mimages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getLayoutInflater().inflate(R.layout.image_vp_item,
					container, false);
			ImageViewZoom image_iv_image = (ImageViewZoom) view
					.findViewById(R.id.image_iv_image);
			String imageurl = mimages.get(position);
			if (imageurl.contains("/storage")
					&& !imageurl.contains("file://")) {
				imageurl = "file://" + imageurl;
			}
			
			ImageLoaderUtil.getInstance().setImagebyurl(imageurl,image_iv_image);
			// Each page can zoom from half size up to four times.
			image_iv_image.setMaxZoom(4.0f);
			image_iv_image.setMinZoom(0.5f);

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so page 0 of 5 shows "1/5".
			tvnumb.setText((position + 1) + "/" + mimages.size());
		}

	}
}
