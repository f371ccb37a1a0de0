/*
 * Lists classes with their unread count and a check mark per row, keeping the selection in a
 * boolean array indexed by position. setAll must size that array before rows are bound. setAllTrue
 * selects every class, a tap on a row toggles its entry, and getCheckClass collects the ids of the
 * checked positions.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevex.entity.ClassListObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NoReadClassAdapter extends Adapter<ClassListObj> {

	boolean[] isCheck;
	public NoReadClassAdapter(BaseActivity activity,
			List<ClassListObj> list) {
		super(activity, list, R.layout.item_no_read_class);
	}
	/**
	 * Creating a new array resets every selection to false. The length should match the list size,
	 * because getview and getCheckClass index both by the same position.
	 */
	public void setAll(int length){
		 isCheck=new boolean[length];
	}
	public void setAllTrue(){
		if(isCheck==null||isCheck.length==0)
			return ;
		for (int i = 0; i < isCheck.length; i++) {
			isCheck[i]=true;
		}
		this.notifyDataSetChanged();
	}
	public List<String> getCheckClass(){
		List<String> list=new ArrayList<String>();
		if(isCheck==null||isCheck.length<=0)
			return list;
		// For example, flags {true,false,true} over three classes return the ids of the first and
		// third classes, in list order.
		for (int i = 0; i < isCheck.length; i++) {
			if(isCheck[i])
				list.add(mlist.get(i).getId());
		}
		return list;
	}
	@Override
	public void getview(ViewHolder vh, final int position, ClassListObj T) {
		TextView tv_name=vh.getView(R.id.tv_class_name);
		TextView tv_num=vh.getView(R.id.tv_class_num);
		final TextView tv_check=vh.getView(R.id.tv_class_check);
		RelativeLayout rl_content=vh.getView(R.id.rl_content);
		tv_name.setText(T.getName());
		tv_num.setText(T.getNoReadNum());
		tv_check.setBackgroundResource(isCheck[position]?R.drawable.cq01:R.drawable.iconread);
		rl_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isCheck[position]=!isCheck[position];
				NoReadClassAdapter.this.notifyDataSetChanged();
			}
		});
	}

}
