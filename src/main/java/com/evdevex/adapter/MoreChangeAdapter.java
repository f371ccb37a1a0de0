/*
 * Shows a name and a check image for each MoreChangeObj. The image follows the object's isCheck
 * flag at bind time, so changing the mark means changing the flag and binding the row again.
 */
package com.evdevex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.MoreChangeObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class MoreChangeAdapter extends Adapter<MoreChangeObj> {

	public MoreChangeAdapter(
			BaseActivity activity, List<MoreChangeObj> list) {
		super(activity, list, R.layout.item_more_chage);
	}
	@Override
	public void getview(ViewHolder vh, int position, MoreChangeObj T) {
		TextView tv_name=vh.getView(R.id.tv_more_name);
		ImageView cb_check=vh.getView(R.id.cb_more_chage);
		tv_name.setText(T.getName());
		cb_check.setImageResource(T.isCheck()?R.drawable.skyblue_platform_checked:R.drawable.skyblue_platform_checked_disabled);
	
	}

}
