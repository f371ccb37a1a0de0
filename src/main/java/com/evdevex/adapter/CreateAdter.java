/*
 * Binds each MesStudentsentity into a row showing avatar, name and parent name, with a delete icon
 * that takes that student out of the adapter's list through the inherited remove.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.MesStudentsentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class CreateAdter extends Adapter<MesStudentsentity>{

	public CreateAdter(BaseActivity activity, List<MesStudentsentity> list) {
		super(activity, list, R.layout.adapter_createname_view);
	}
	@Override
	public void getview(ViewHolder vh, int position,final MesStudentsentity T) {
		RoundImageView roundView = vh.getView(R.id.round_adaptercreat_image);
		TextView tvname=vh.getView(R.id.tv_adaptercreat_name);
		TextView tvparent=vh.getView(R.id.tv_adaptercreat_parents);
		ImageView delete=vh.getView(R.id.imgae_adter_delete);
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(),roundView);
		tvname.setText(T.getName());
		tvparent.setText("家长:"+T.getParentName());
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by the item captured at bind time rather than by position, so the right
				// student is targeted even if rows have shifted since binding.
				remove(T);
			}
		});
		
	}
}
