/*
 * Binds a list of strings to the milk row layout, but getview sets nothing, so each row shows only
 * the layout's static content.
 */
package com.evdevex.adapter;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class Milkadter extends Adapter<String>{

	public Milkadter(BaseActivity activity, List<String> list) {
		super(activity, list, R.layout.mes_milk_adter);
	}

	@Override
	public void getview(ViewHolder vh, int position, String T) {
		
	}

}
