/*
 * Shows each string title with a trailing ellipsis, plus a checkbox whose visibility follows one
 * adapter-wide flag. updateshow sets the flag and rebinds all rows, so every checkbox appears or
 * hides together.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class MydownAdt extends Adapter<String>{
	private TextView tvtitle;
	private CheckBox cbselected;
	private List<String> mlist;
	private boolean isshow;
	
	public MydownAdt(BaseActivity activity, List<String> list,
			List<String> list2) {
		super(activity, list, R.layout.adapter_mydownadt);
		this.mlist=list2;
	}

	public void updateshow(boolean misshow){
		this.isshow=misshow;
		notifyDataSetChanged();
	}
	@Override
	public void getview(ViewHolder vh, int position, String T) {
		tvtitle=vh.getView(R.id.tv_use_title);
		tvtitle.setText(T+"...");
		cbselected=vh.getView(R.id.cb_mydown_ck);
		// The flag starts false, so checkboxes stay hidden until updateshow(true) is called.
		if (!isshow) {
			cbselected.setVisibility(View.GONE);
		}else{
			cbselected.setVisibility(View.VISIBLE);
		}
	}

}
