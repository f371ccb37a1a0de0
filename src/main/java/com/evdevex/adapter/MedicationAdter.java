/*
 * Binds one medication entry to each list row. It loads the avatar, shows the student with the
 * grade in parentheses, then the date followed by the weekday text, and a status label whose
 * background colour is chosen from the state string.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.Sixentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class MedicationAdter extends Adapter<Sixentity>{
	private TextView tvtype;
	
	public MedicationAdter(BaseActivity activity, List<Sixentity> list) {
		super(activity, list, R.layout.adapter_medication_view);
	}

	@Override
	public void getview(final ViewHolder vh, int position, Sixentity T) {
		tvtype=vh.getView(R.id.tvmedica_adapter_type);
		tvtype.setText(T.getState());
		RoundImageView roundhead=vh.getView(R.id.round_medication_head);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), roundhead);
		TextView tvname=vh.getView(R.id.tv_medication_name_class);
		tvname.setText(T.getStudent()+"("+T.getGradeName()+")");
		TextView tvdate=vh.getView(R.id.tv_medication_date);
		tvdate.setText(T.getMedicineDate()+T.getWeek());
		// The state must be non-null because equals is called on it. An exact match of the first
		// fixed string gives red and the second gives green. Any other text, including empty,
		// falls through to gray.
		if (T.getState().equals("未完成")) {
			tvtype.setBackgroundColor(mactivity.getResources().getColor(R.color.app_red));
		}else if (T.getState().equals("已完成")) {
			tvtype.setBackgroundColor(mactivity.getResources().getColor(R.color.app_green));
		}
	else{
		tvtype.setBackgroundColor(mactivity.getResources().getColor(R.color.app_gray));
	}	}

}
