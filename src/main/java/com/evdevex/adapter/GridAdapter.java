/*
 * Shows MyParentcollectentity pictures in a grid whose tap behaviour depends on the type string.
 * With "1", a tap toggles a check overlay that is stored in the item's click flag. Any other
 * value, "2" included, opens ImageActivity at the tapped position with all picture URLs. "2" also
 * hides the overlay and clears each item's flag as it binds.
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdevex.entity.MyParentcollectentity;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {

	/**
	 * Pixel sizes written straight into each image view's layout params; setImageHeightOrWidth
	 * must run before binding for them to take effect.
	 */
	private int height = 60;
	private int width = 60;
	private int mPosition=-1;
	private int mDisPosition=-1;
	BaseActivity activity;
	private String mtype="";
	/**
	 * Filled on the first viewer tap and reused for later taps.
	 */
	ArrayList<String> listImages = new ArrayList<String>();
	private List<MyParentcollectentity> mlist = new ArrayList<MyParentcollectentity>();

	public GridAdapter(BaseActivity activity, List<MyParentcollectentity> list, String type) {
		this.activity = activity;
		this.mlist = list;
		this.mtype=type;
	}

	public void setImageHeightOrWidth(int height, int width) {
		this.height = height;
		this.width = width;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_grid_imageview, null);
			holder.image=(ImageView) convertView.findViewById(R.id.imageview_check);
			holder.iv = (RoundImageView) convertView.findViewById(R.id.image_grid_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String strurl = mlist.get(position).getPic();
		// Mode "2" clears the flag in the data itself, not just the overlay, so every bound item
		// ends up unselected.
		if (!StringUtil.isBlank(mtype)&&mtype.equals("2")) {
				holder.image.setVisibility(View.GONE);
				mlist.get(position).setClick(false);
		}else {
			holder.image.setVisibility(mlist.get(position).isClick()?View.VISIBLE:View.GONE);
		}
		holder.iv.getLayoutParams().height = height;
		holder.iv.getLayoutParams().width = width;
		holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoaderUtil.getInstance().setImagebyurl(strurl, holder.iv);
		// The tag carries the selection into the click handler, which flips the tag and the item
		// flag together.
		holder.iv.setTag(mlist.get(position).isClick());
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean state;
				if (mtype!=null&&mtype.equals("1")) {
					// Example: a tag of false shows the overlay, sets the tag to true and marks
					// the item clicked; a second tap reverses all three.
					state= (Boolean) view.getTag();
					holder.image.setVisibility(state?View.GONE:View.VISIBLE);
					view.setTag(!state);
					mlist.get(position).setClick(!state);
					
				}else {
					if(listImages.size() == 0){
						getImages();
					}
					Intent intent = new Intent(activity, ImageActivity.class);
					intent.putExtra("images", listImages);
					intent.putExtra("position", position);
					activity.startActivity(intent);
				}
			
			}
		});
		return convertView;
	}

	/**
	 * Appends rather than replaces, which is why it only runs while the list is empty.
	 */
	void getImages(){
		for (int i = 0; i < mlist.size(); i++) {
			listImages.add(mlist.get(i).getPic());
		}
	}
	class Holder {
		RoundImageView iv;
		ImageView image;
	}
}
