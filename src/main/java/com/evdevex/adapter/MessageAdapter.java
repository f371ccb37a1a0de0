/*
 * Fills a message row from a Messageentity: content, a title line of student and grade, reply
 * count, send time and cover picture. Read state is shown by toggling fake bold on the title and
 * content paints, and reply state by swapping the icon next to the reply count.
 */
package com.evdevex.adapter;

import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.Messageentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;

import java.util.List;

public class MessageAdapter extends Adapter<Messageentity> {

	public MessageAdapter(BaseActivity activity, List<Messageentity> list) {
		super(activity, list, R.layout.adapter_message);
	}

	@Override
	public void getview(final ViewHolder vh, int position ,Messageentity T) {
		TextView tvcontent=vh.getView(R.id.tv_message_conent);
		TextView tvname=vh.getView(R.id.tv_adapterinfor_title);
		TextView tvreplynumb=vh.getView(R.id.tv_adapterinfor_replynumb);
		TextView tvtime=vh.getView(R.id.tv_adter_time);
		ImageView image=vh.getView(R.id.round_image_right);
		tvcontent.setText(T.getContent());
		
		tvreplynumb.setText(T.getReplyNum());
		tvtime.setText(T.getSendTime());
		ImageLoaderUtil.getInstance().setImagebyurl(T.getCoverPic(), image);
		if (mactivity.getUserInfo().getGroupid().equals("1")) {
			tvname.setText(T.getStudent()+"("+T.getGradeName()+")");
			
		}else{
			tvname.setText(T.getStudent()+"("+T.getGradeName()+")");
		}
		// Both branches set bold explicitly, so a paint never keeps the value from a previous
		// bind. Only the exact string "1" counts as read; any other value is shown in bold.
		if (T.getIsRead().equals("1")) {
			TextPaint tp = tvname.getPaint(); 
			TextPaint tp2 = tvcontent.getPaint(); 
			tp.setFakeBoldText(false); 
			tp2.setFakeBoldText(false); 
		}else{
			TextPaint tp = tvname.getPaint(); 
			TextPaint tp2 = tvcontent.getPaint(); 
			tp.setFakeBoldText(true); 
			tp2.setFakeBoldText(true); 
		}
		// Exactly "0" means no reply and selects the plain icon; any other value selects the blue
		// one, drawn to the left of the count.
		if (T.getHasReply().equals("0")) {
			tvreplynumb.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources().getDrawable(R.drawable.dialog_message), null
			, null, null);
		}else{
			tvreplynumb.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources().getDrawable(R.drawable.dialog_message_blue), null
					, null, null);
		}
		
		
	}

}
