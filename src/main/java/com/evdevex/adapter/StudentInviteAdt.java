/*
 * Binds invitation entries into rows of plain text showing telephone, grade and group id. Nothing
 * is clickable; each bind copies the three getters into their TextViews.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.ClassandPhoneentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class StudentInviteAdt extends Adapter<ClassandPhoneentity> {

	public StudentInviteAdt(BaseActivity activity, List<ClassandPhoneentity> list) {
		super(activity, list, R.layout.adapter_student_invite);
	}

	@Override
	public void getview(ViewHolder vh, int position, ClassandPhoneentity T) {
		TextView tvtel = vh.getView(R.id.tv_invite_tel);
		TextView tvgrade = vh.getView(R.id.tv_invite_grade);
		TextView tvtype = vh.getView(R.id.tv_invite_type);
		tvtel.setText(T.getTelephone());
		tvgrade.setText(T.getGrade());
		tvtype.setText(T.getGroupid());
	}
}
