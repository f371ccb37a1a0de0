/*
 * Binds attendance records into rows showing an avatar loaded from the item's icon URL, the
 * child's name followed by the parent's name, and two counters for signed and unsigned attendance.
 * Each bind only reads the item's getters and sets views, with no click handling.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.Queqinentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class QueqinAdter extends Adapter<Queqinentity> {

	public QueqinAdter(BaseActivity activity, List<Queqinentity> list) {
		super(activity, list, R.layout.activity_queqin);
	}

	@Override
	public void getview(ViewHolder vh, int position, Queqinentity T) {
		RoundImageView head = vh.getView(R.id.round_head);
		TextView tvname = vh.getView(R.id.tv_name_queqin);
		TextView tvchuqin = vh.getView(R.id.tv_chuqin_numb);
		TextView tvqueqin = vh.getView(R.id.tv_queqin_numb);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		// The four spaces visually separate the child's name from the parent label in a single
		// TextView.
		tvname.setText(T.getName() + "    家长:" + T.getParentName());
		tvchuqin.setText("出勤:" + T.getSignNum());
		tvqueqin.setText("缺席:" + T.getNoSignNum());
	}
}
