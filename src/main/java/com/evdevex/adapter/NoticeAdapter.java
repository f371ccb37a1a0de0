/*
 * Binds a notice row: title, content, cover image, send time, reply count and a count of people
 * who have not read it. Bold text marks unread notices, and the reply icon shows whether replies
 * exist.
 */
package com.evdevex.adapter;

import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.entity.NoticeObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class NoticeAdapter extends Adapter<NoticeObj> {

	public NoticeAdapter(BaseActivity activity, List<NoticeObj> list) {
		super(activity, list, R.layout.adapter_notice);
	}

	@Override
	public void getview(final ViewHolder vh, int position, NoticeObj T) {
		TextView tv_content = vh.getView(R.id.tv_notice_conent);
		TextView tv_title = vh.getView(R.id.tv_notico_title);
		TextView tv_info_num = vh.getView(R.id.tv_notic_info_num);
		TextView tv_no_num = vh.getView(R.id.tv_notic_no_read);
		TextView tv_time = vh.getView(R.id.tv_notic_time);
		RoundImageView iv_image = vh.getView(R.id.iv_notic_image);
		LinearLayout lingg = vh.getView(R.id.linear_gg);
		tv_no_num.setText(T.getNoRead() + "人未读");
		tv_info_num.setText(T.getReplyNum());
		ImageLoaderUtil.getInstance().setImagebyurl(T.getCoverPic(), iv_image);
		tv_time.setText(T.getSendTime());
		// The tag is a Boolean that is true only when isopen is exactly "1".
		tv_info_num.setTag(T.getIsopen().equals("1"));

		// Only group "1" hides the linear_gg block; no branch here makes it visible.
		if (mactivity.getUserInfo().getGroupid().equals("1")) {
			lingg.setVisibility(View.GONE);

		}
		tv_title.setText(T.getTitle());
		tv_content.setText(T.getContent());
		if (T.getIsRead().equals("1")) {
			TextPaint tp = tv_title.getPaint(); 
			TextPaint tp2 = tv_content.getPaint(); 
			tp.setFakeBoldText(false); 
			tp2.setFakeBoldText(false); 
		}
		else if(T.getIsRead().equals("0"))
		{TextPaint tp = tv_title.getPaint(); 
		TextPaint tp2 = tv_content.getPaint(); 
		tp.setFakeBoldText(true); 
		tp2.setFakeBoldText(true); 
		}
		// "0" picks the plain icon for no replies; any other value picks the blue one.
		if(T.getHasReply().equals("0")){
			tv_info_num.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources().getDrawable(R.drawable.dialog_message), null
				, null, null);
		}else{
			tv_info_num.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources().getDrawable(R.drawable.dialog_message_blue), null
					, null, null);
		}

	}
}
