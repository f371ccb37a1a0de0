/*
 * Shows contact rows in two modes set by the type string. With "1", a row shows the name with
 * cname and one mobile number, and the call icon dials that number directly. With any other value,
 * a row shows two lines of relation and phone, and the call icon offers both numbers in an action
 * sheet. The type must be non-null, since every bind and every tap calls equals on it.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.dialog.ActionSheetDialog;
import com.evdevex.entity.Linkentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class LinkAdpter extends Adapter<Linkentity>{

	private String mtype;
	/**
	 * These fields hold the views of the most recently bound row only; each listener uses its own
	 * captured entity, not them.
	 */
	private ImageView imageplay;
	private TextView tvphone,tvphone2,tvtitle;
	public LinkAdpter(BaseActivity activity, List<Linkentity> list,String type) {
		super(activity, list, R.layout.adapter_link_view);
		mtype=type;
	}

	@Override
	public void getview(ViewHolder vh, int position, final Linkentity T) {
		tvphone=vh.getView(R.id.tv_link_phone);
		tvphone2=vh.getView(R.id.tv_link_phonedown);
		tvtitle=vh.getView(R.id.tv_linke_title);
		imageplay=vh.getView(R.id.image_playtel);
		RoundImageView head=vh.getView(R.id.round_link_image);
		imageplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mtype.equals("1")) {
					 AndroidUtil.sendPhone(mactivity,T.getMobile());
				}else {
						playphone(T);
				}
			}
		});
		if (mtype.equals("1")) {
			tvtitle.setText(T.getName()+"("+T.getCname()+")");
			tvphone.setText(T.getMobile());
			tvphone2.setVisibility(View.GONE);
			ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		}else {
			// Fields are joined without separators, so for example realname and birthday run
			// together.
			tvtitle.setText(T.getRealname()+T.getBirthday());
			tvphone.setText(T.getCname()+T.getMobile());
			tvphone2.setText(T.getLinkRelation()+T.getLinkPhone());
			ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), head);
		}
		
	}
	/**
	 * Each sheet item is labelled by the text shown beside its number: the cname item dials the
	 * mobile, and the link relation item dials the link phone.
	 */
	private void playphone(final Linkentity entity){
		new ActionSheetDialog(mactivity).builder()
		.setTitle(entity.getRealname()).addSheetItem(entity.getCname(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				AndroidUtil.sendPhone(mactivity, entity.getMobile());
			}
		}).addSheetItem(entity.getLinkRelation(), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				AndroidUtil.sendPhone(mactivity, entity.getLinkPhone());
			}
		}).show();
	}
}
