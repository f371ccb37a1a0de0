/*
 * Shows UserTypeObj names, each with a radio button, and keeps a single selection across the list.
 * beans holds one flag per position and is sized once in the constructor. A click sets only the
 * clicked index to true, stores that item for getCheckObj and rebinds every row so each re-reads
 * its own flag.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdevex.entity.UserTypeObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class RolechoicesAdt extends Adapter<UserTypeObj> {

	public boolean[] beans;//保存每一项的选中状态，避免getView()复用时状态错乱
	
	/**
	 * Stays null until a radio button has been clicked.
	 */
	UserTypeObj checkObj;

	public RolechoicesAdt(BaseActivity activity, List<UserTypeObj> list) {
		super(activity, list, R.layout.rolechoices_item);
		 // A null list gives a zero-length array; the array keeps this size even if the list later
		 // grows or shrinks.
		 beans = new boolean[list == null ? 0:list.size()];
	}

	public UserTypeObj getCheckObj() {
		return checkObj;
	}

	@Override
	public void getview(ViewHolder vh, final int position, final UserTypeObj T) {
		TextView text_name = vh.getView(R.id.tv_name);
		RadioButton radiobutn=vh.getView(R.id.radio_selector);
		text_name.setText(T.getName());
		radiobutn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < beans.length; i++) {
					if (position == i) {
						beans[i] = true;
						checkObj=T;					
					} else {
						beans[i] = false;
					}
				}
				notifyDataSetChanged();
				
			}
		});
	     // Applied on every bind, so a recycled row shows the flag for its current position rather
	     // than the state left by the previous position.
	     radiobutn.setChecked(beans[position]);
	}
}
