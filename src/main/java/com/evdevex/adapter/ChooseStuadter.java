/*
 * Binds students for multiple selection, each row showing avatar, name, parent and a check icon.
 * The selected state lives in each entity's isclick, "1" when selected and "2" once cleared. The
 * icon's tag mirrors that state as a Boolean, so a click can flip it without reading the entity.
 */
package com.evdevex.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.MesStudentsentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class ChooseStuadter extends Adapter<MesStudentsentity>{
	public ChooseStuadter(
			BaseActivity activity,
			List<MesStudentsentity> list) {
		super(activity, list, R.layout.adapter_choose_student);
	}

	@Override
	public void getview(ViewHolder vh, int position,
			MesStudentsentity T) {              
		ImageView cb=vh.getView(R.id.cb_choose_student);
		RoundImageView roundimage=vh.getView(R.id.round_adaptercreat_image);
		TextView tvname=vh.getView(R.id.tv_adaptercreat_name);
		TextView tvparents=vh.getView(R.id.tv_adaptercreat_parents);
		
		ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), roundimage);
		tvname.setText(T.getName());
		tvparents.setText("家长:"+T.getParentName());
		
		cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isTrue;
				// A click flips the tag and the icon, and writes the new state back to T's isclick.
				if ((Boolean) v.getTag()) {
					isTrue = false;
				} else {
					isTrue = true;
				}
				((ImageView) v).setImageResource((isTrue ? R.drawable.icon_checkon: R.drawable.icon_check));
				v.setTag(isTrue);
				T.setIsclick(isTrue ? "1" : "2");
			}
		});
		// The tag must be set from isclick on every bind. The click handler casts it to Boolean,
		// and a missing tag would fail on unboxing.
		cb.setTag(T.getIsclick().equals("1"));
		cb.setImageResource((T.getIsclick().equals("1") ? R.drawable.icon_checkon
				: R.drawable.icon_check));
	}
}
