/*
 * Binds a plain list of image URL strings, one per cell, into rounded image views through the
 * shared image loader; rows hold no other state.
 */
package com.evdevex.adapter;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class GridphotoAdpter extends Adapter<String>{

	public GridphotoAdpter(BaseActivity activity, List<String> list) {
		super(activity, list, R.layout.image_item);
	}

	@Override
	public void getview(ViewHolder vh, int position, String T) {
		RoundImageView imagephoto=vh.getView(R.id.round_image);
		ImageLoaderUtil.getInstance().setImagebyurl(T, imagephoto);
		
	}

	
}
