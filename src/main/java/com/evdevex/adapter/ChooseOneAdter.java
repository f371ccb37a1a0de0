/*
 * Binds a list of children showing avatar, name with status, birth date, school, class and phone,
 * and marks the row whose position equals mnumb. Each row has two links, which open ChangeChildAct
 * or ChangeShoolAct for that child's id, both with request code 35. setSelection only stores the
 * position, so the marks change only when the rows are bound again.
 */
package com.evdevex.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.GetChildrenentity;
import com.evdevex.home.seting.ChangeChildAct;
import com.evdevex.home.seting.ChangeShoolAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

/**
 * Child list where one row carries the selection mark. mnumb starts at 0, so the first row is
 * marked until setSelection is called.
 */
public class ChooseOneAdter extends Adapter<GetChildrenentity>{
	/**
	 * These views are reassigned on every bind, so after binding they hold the last bound row. The
	 * click listeners capture T, not these fields.
	 */
	private TextView tvchangechild,tvchangeschool;
	private ImageView imagechoose;
	private int mnumb=0;
	public ChooseOneAdter(BaseActivity activity,
			List<GetChildrenentity> list) {
		super(activity, list, R.layout.adapter_choose_one);
	}
	
	public void setSelection(int position){
		mnumb=position;
	}
	
	@Override
	public void getview(ViewHolder vh, int position, final GetChildrenentity T) {
		RoundImageView roImageView=vh.getView(R.id.round_choose_image);
		imagechoose=vh.getView(R.id.image_choose_selected);
		tvchangechild=vh.getView(R.id.tv_choose_child);
		tvchangeschool=vh.getView(R.id.tv_chooseedd_school);
		
		TextView tvname=vh.getView(R.id.tv_choose_name);
		TextView tvdate=vh.getView(R.id.tv_choose_date);
		TextView tvschool=vh.getView(R.id.tv_choose_school);
		TextView tvclassName=vh.getView(R.id.tv_choose_classname);
		TextView tvtel=vh.getView(R.id.tv_choose_tel);
		
		if (mnumb==position) {
			imagechoose.setVisibility(View.VISIBLE);
		}else {
			imagechoose.setVisibility(View.GONE);
		}
		
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), roImageView);
		// Both branches build the same label, and only the colour differs. The two statuses
		// checked here show in red, and any other status shows in the normal text colour.
		if (T.getStatus().equals("未审核")||T.getStatus().equals("已退学")) {
			tvname.setText(T.getName()+"("+T.getStatus()+")");
			tvname.setTextColor(mactivity.getResources().getColor(R.color.app_red));
		}else {
			tvname.setText(T.getName()+"("+T.getStatus()+")");
			tvname.setTextColor(mactivity.getResources().getColor(R.color.app_textcolor_zong));
		}
		tvdate.setText("出生日期:"+T.getBirthday());
		tvschool.setText("所属学校:"+T.getSchool());
		tvclassName.setText("班级名称:"+T.getClassName());
		tvtel.setText("电话:"+T.getMobile());
		
		// Each listener closes over this row's T, so the id sent is that of the child shown in the
		// row.
		tvchangechild.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mactivity.toResultActivity(mactivity, ChangeChildAct.class, T.getId(), 35);
			}
		});
		tvchangeschool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mactivity.toResultActivity(mactivity, ChangeShoolAct.class, T.getId(), 35);
			}
		});
	}
}
