/*
 * Reuses the message row layout to show news items: title, content, creation time, reply count and
 * a picture. The read and reply flags drive bold text and the reply icon the same way as in the
 * message rows.
 */
package com.evdevex.adapter;

import android.text.TextPaint;
import android.widget.TextView;

import com.evdevex.entity.NewsListObj;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class NewsAdter extends Adapter<NewsListObj>{

	public NewsAdter(BaseActivity activity, List<NewsListObj> list) {
		super(activity, list, R.layout.adapter_message);
	}

	@Override
	public void getview(ViewHolder vh, int position, NewsListObj T) {
		TextView tvtitle = vh.getView(R.id.tv_adapterinfor_title);
		TextView tvContent = vh
				.getView(R.id.tv_message_conent);
		TextView tvNum = vh
				.getView(R.id.tv_adapterinfor_replynumb);
		RoundImageView iv_head=vh.getView(R.id.round_image_right);
		TextView tvTime = vh.getView(R.id.tv_adter_time);
		tvtitle.setText(T.getTitle());
		tvContent.setText(T.getContent());
		tvTime.setText(T.getCreatetime());
		tvNum.setText(T.getReplyNum());
		ImageLoaderUtil.getInstance().setImagebyurl(T.getPic(), iv_head);
		
		// unread items are shown in bold
		if (!T.getIsRead().equals("1")) {

		TextPaint tp = tvtitle.getPaint(); 
		TextPaint tp2 = tvContent.getPaint(); 
		tp.setFakeBoldText(true); 
		tp2.setFakeBoldText(true); 
		} else {
			// Bold is cleared explicitly for read items, so a paint made bold for an earlier item
			// does not stay bold. Only "1" counts as read.
			tvtitle.getPaint().setFakeBoldText(false);
			tvContent.getPaint().setFakeBoldText(false);
		}
		// Only "0" selects the plain icon; any other reply flag, including empty, selects the blue
		// one.
		if (T.getHasReply().equals("0")) {
			tvNum.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources().getDrawable(R.drawable.dialog_message), null
					, null, null);
		}else{
			tvNum.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources().getDrawable(R.drawable.dialog_message_blue), null
					, null, null);
			
		}
	}

}
