/*
 * Builds an album row: reply count, title, photo count, creation time with the sender, and a
 * nested grid of thumbnails. Read state bolds the title and the time line, reply state swaps the
 * count icon, and a tap on the row opens PhotosContentAct with the album id.
 */
package com.evdevex.adapter;

import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.entity.Phlistentity;
import com.evdevex.home.photoalbum.PhotosContentAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.view.GridViewInScorllView;

import java.util.List;

public class PhotoAdatper extends Adapter<Phlistentity> {

	public PhotoAdatper(BaseActivity activity, List<Phlistentity> list) {
		super(activity, list, R.layout.adapter_photos);
	}

	@Override
	public void getview(ViewHolder vh, int position, final Phlistentity T) {
		TextView tv = vh.getView(R.id.tv_phadapter_numb);
		tv.setText(T.getReplyNum());
		LinearLayout linearclick = vh
				.getView(R.id.linear_click);
		TextView tvtitle = vh.getView(R.id.tv_phadapter_title);
		// A null title is skipped, leaving the text view as it was.
		if(T.getTitle()!=null){
		tvtitle.setText(T.getTitle());
		}
		TextView tvphotos = vh.getView(R.id.tv_photos_numb);
		tvphotos.setText(T.getImgCout());
		TextView tvtime=vh.getView(R.id.tv_timeandname);
		// The run of spaces only separates the time from the sender on one line.
		tvtime.setText(T.getCreatetime()+"         "+T.getSender());
		GridViewInScorllView gridview=vh.getView(R.id.linear_photo);
		GridphotoAdpter gadapter;
		// The grid only gets an adapter when there is at least one picture; otherwise it is emptied.
		if(T.getPics()!=null&&T.getPics().size()>0){
			gadapter=new GridphotoAdpter(mactivity, T.getPics());
			gridview.setAdapter(gadapter);
		}else{
			gridview.setAdapter(null);
		}
		
		
		// Only the exact value "1" counts as read; any other value bolds both the title and the
		// time line.
		if (T.getIsRead().equals("1")) {
			TextPaint tp = tvtitle.getPaint();
			TextPaint tp2 = tvtime.getPaint();
			tp.setFakeBoldText(false);
			tp2.setFakeBoldText(false);
		} else {
			TextPaint tp = tvtitle.getPaint();
			TextPaint tp2 = tvtime.getPaint();
			tp.setFakeBoldText(true);
			tp2.setFakeBoldText(true);
		}
		// "0" means no replies and picks the plain icon; any other value picks the blue one.
		if (T.getHasReply().equals("0")) {
			tv.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources()
					.getDrawable(R.drawable.dialog_message), null, null, null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(mactivity.getResources()
					.getDrawable(R.drawable.dialog_message_blue), null, null,
					null);
		}
		// The listener captures this row's entry, so a tap opens the album bound to the row at
		// that moment.
		linearclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mactivity.toActivity(mactivity, PhotosContentAct.class, T.getId());
			}
		});
		
		
	}

}
