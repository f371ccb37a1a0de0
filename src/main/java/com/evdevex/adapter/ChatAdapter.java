/*
 * Binds chat replies so that the user's own replies appear in the right-hand layout and everyone
 * else's in the left. Each row makes one side visible and hides the other, then fills in the name,
 * avatar, text and time on the visible side only.
 */
package com.evdevex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevex.entity.ReplyListObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class ChatAdapter extends Adapter<ReplyListObj> {

	public ChatAdapter(BaseActivity activity, List<ReplyListObj> list) {
		super(activity, list, R.layout.adapter_chat);
	}

	@Override
	public void getview(ViewHolder vh, int position, ReplyListObj T) {
		LinearLayout ll_left = vh.getView(R.id.ll_content_left);
		RoundImageView iv_left_head = vh.getView(R.id.iv_left_info_head);
		TextView tv_left_content = vh.getView(R.id.tv_left_info_content);
		TextView tv_left_time = vh.getView(R.id.tv_nleft_info_time);
		TextView tv_left_name = vh.getView(R.id.tv_left_info_name);

		RelativeLayout rl_right = vh.getView(R.id.ll_content_right);
		RoundImageView iv_right_head = vh.getView(R.id.iv_right_info_head);
		TextView tv_right_content = vh.getView(R.id.tv_right_info_content);
		TextView tv_right_time = vh.getView(R.id.tv_right_info_time);
		TextView tv_right_name = vh.getView(R.id.tv_right_info_name);

		// Both layouts get a visibility on every bind, so which side is hidden never depends on
		// what the row showed before.
		boolean isMy = T.getIsMyReply().equals("1");
		ll_left.setVisibility(isMy ? View.GONE : View.VISIBLE);
		rl_right.setVisibility(isMy ? View.VISIBLE : View.GONE);
		if (isMy) {
			// Group "1" shows the student with Tname in parentheses, as in "A(B)". Any other group
			// shows only Uname.
			if (T.getGroupid().equals("1")) {
				tv_right_name.setText(T.getStudent() + "(" + T.getTname() + ")");
			} else {
				tv_right_name.setText(T.getUname());
			}
			ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(),
					iv_right_head);
			tv_right_content.setText(T.getContent());
			tv_right_time.setText(T.getCreatetime());
		} else {
			if (T.getGroupid().equals("1")) {
				tv_left_name.setText(T.getStudent() + "(" + T.getTname() + ")");
			} else {
				tv_left_name.setText(T.getUname());
			}
			ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(),
					iv_left_head);
			tv_left_content.setText(T.getContent());
			tv_left_time.setText(T.getCreatetime());
		}
	}
}
