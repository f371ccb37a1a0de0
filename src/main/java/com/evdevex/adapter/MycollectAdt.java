/*
 * Lists collection groups, each with a date title and a nested grid of items. The type string set
 * through changeType is passed into every row's GridAdapter, and changeType rebinds all rows so
 * each grid is rebuilt with the new type.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.Mycollectentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;
import com.evdevex.view.GridViewInScorllView;

import java.util.List;

public class MycollectAdt extends Adapter<Mycollectentity>{
	int wh;
    private TextView tv_title;
	private GridViewInScorllView gridview;
	private String mtype;
	private GridAdapter gridadapter;

	public MycollectAdt(BaseActivity activity, List<Mycollectentity> list) {
		super(activity, list, R.layout.adapter_mycollect);
		// Side of each grid cell, used for both width and height: the screen size for argument 1,
		// minus 60dp, divided by 3. For example, 1080 px with 60dp converting to 180 px gives
		// (1080-180)/3 = 300 px.
		wh=(AndroidUtil.getScreenSize(activity, 1)-AndroidUtil.dp2px(60))/3;

	}

	public void changeType(String type){
		mtype=type;
		notifyDataSetChanged();
	}

	@Override
	public void getview(ViewHolder vh, int position, Mycollectentity T) {
		tv_title = vh.getView(R.id.tv_mycollect_title);
		tv_title.setText(T.getDateInfo());
		gridview=vh.getView(R.id.adapter_mycollect_grid);
		// A new grid adapter is built on every bind, so each row always reflects the current list
		// of its entry and the current mtype.
		gridadapter=new GridAdapter(mactivity, T.getList(),mtype);
		gridadapter.setImageHeightOrWidth(wh,wh);
		gridview.setAdapter(gridadapter);
	}

}
