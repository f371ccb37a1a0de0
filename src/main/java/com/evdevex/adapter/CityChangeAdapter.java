/*
 * Shows area names, colouring each row gray when its isCheck entry is true and red otherwise.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.AreaObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class CityChangeAdapter extends Adapter<AreaObj>{
	
	 boolean []isCheck;
	public CityChangeAdapter(
			BaseActivity activity, 
			List<AreaObj> list) {
		super(activity, list, R.layout.item_city_change);
		
	}
	
	/**
	 * Must be called with at least the list size before any row is bound, because getview indexes
	 * isCheck by position.
	 */
	public void setSize(int num){
		isCheck = new boolean[num];
	}
	
	@Override
	public void getview(ViewHolder vh, int position, AreaObj T) {
		TextView tView = vh.getView(R.id.tv_content);
		tView.setBackgroundResource(isCheck[position]?R.color.app_gray:R.color.app_red);
		tView.setText(T.getName());
	}

}
