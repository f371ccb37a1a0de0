/*
 * Inflates R.layout.mes_sleep_adter once per string in the list but binds no data, so every row
 * shows the layout exactly as defined.
 */
package com.evdevex.adapter;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class SleepAdter extends Adapter<String> {

	public SleepAdter(BaseActivity activity, List<String> list) {
		super(activity, list, R.layout.mes_sleep_adter);
	}

	@Override
	public void getview(ViewHolder vh, int position, String T) {

	}
}
