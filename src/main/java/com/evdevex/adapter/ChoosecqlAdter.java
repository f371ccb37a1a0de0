/*
 * Binds a list of type labels, each with an icon taken from images by position. A tick shows on
 * the row at mnumb, which starts at -1, so no row is ticked until setposition is called.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class ChoosecqlAdter extends Adapter<String>{
	private ImageView image,imagedui;
	private int mnumb=-1;
	private int[] images={R.drawable.cq01,R.drawable.cq02,R.drawable.cq03,R.drawable.cq04,R.drawable.cq05,R.drawable.cq06}; 
	public ChoosecqlAdter(BaseActivity activity,
			List<String> list) {
		super(activity, list, R.layout.adpter_choose_cql);
	}
	
	public void setposition(int position){
		mnumb=position;
	}
	@Override
	public void getview(ViewHolder vh, int position, String T) {
		TextView tvtype=vh.getView(R.id.tv_choose_type);
		tvtype.setText(T);
		image=vh.getView(R.id.image_choose_cq);
		imagedui=vh.getView(R.id.image_choose_dui);
		
		// images has six entries, so the list can hold at most six labels.
		image.setBackgroundResource(images[position]);
		
		if (mnumb==position) {
			imagedui.setVisibility(View.VISIBLE);
		}else {
			imagedui.setVisibility(View.GONE);
		}
	}
}
