/*
 * Loads each NameandIdentity icon into a grid cell through the shared image loader, and picks the
 * cell's background at bind time by comparing its position with clickTemp.
 */
package com.evdevex.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.evdevex.entity.NameandIdentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;

import java.util.List;

/**
 * Image grid that highlights one item chosen with setSelection; -1 highlights none.
 */
public class GridImageadapter extends Adapter<NameandIdentity>{
	private ImageView image;
	/**
	 * Starts at -1, which matches no position; setSelection only stores the value, so cells change
	 * when they are next bound.
	 */
	private int clickTemp = -1;
	public GridImageadapter(BaseActivity activity, List<NameandIdentity> list) {
		super(activity, list, R.layout.grid_item_image);
	}
	//标识选择的Item
	public void setSelection(int position){
		clickTemp = position;
	}
	@Override
	public void getview(ViewHolder vh, int position, NameandIdentity T) {
		image=vh.getView(R.id.image_newcanleader_item);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(),image);
		if(clickTemp == position){
			image.setBackgroundResource(R.drawable.rcbg);
		}else{
			// Clears the highlight from a recycled view.
			image.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	
}
