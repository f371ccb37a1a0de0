/*
 * Shows pick-up transfer rows: avatar, student with grade, transfer date with the weekday in
 * corner brackets, and a status label coloured by its text.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.EventTransferentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class Pickupadt extends Adapter<EventTransferentity>{

	public Pickupadt(BaseActivity activity, List<EventTransferentity> list) {
		super(activity, list, R.layout.adapter_pickup);
	}

	@Override
	public void getview(ViewHolder vh, int position,
			EventTransferentity T) {
		RoundImageView roundhead=vh.getView(R.id.image_pickup_head);
		TextView Textname=vh.getView(R.id.tv_pickup_name);
		TextView tvxttime=vh.getView(R.id.tv_pickup_time);
		TextView tvstatus=vh.getView(R.id.tv_pickup_status);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), roundhead);
		Textname.setText(T.getStudent()+"("+T.getGradeName()+")");
		// For example, date text D and week text W are displayed as D【W】.
		tvxttime.setText(T.getTransferDate()+"【"+T.getWeek()+"】");
		tvstatus.setText(T.getState());
		// The state must be non-null because equals is called on it. Three exact strings map to
		// red, gray and green. Any other text sets no colour, so the label keeps whatever
		// background it already had.
		if (T.getState().equals("未完成")) {
			tvstatus.setBackgroundColor(mactivity.getResources().getColor(R.color.app_red));
		}else if (T.getState().equals("已过期")) {
			tvstatus.setBackgroundColor(mactivity.getResources().getColor(R.color.app_gray));
		}else if (T.getState().equals("已完成")) {
			tvstatus.setBackgroundColor(mactivity.getResources().getColor(R.color.app_green));
		}
		
		
	}

}
