/*
 * Binds schedule entries into list rows and lets the user expand a row to edit or delete it.
 * setPosition clears the expanded flag on all other entries and toggles it on one; getview reads
 * that flag to switch the content between one truncated line and full text, and to show or hide
 * the edit/delete bar. Delete asks for confirmation, then calls remove(T) and delete, which posts
 * the entry id and drops the entry from mlist when the server replies with success. Edit opens
 * NewCalendarAct for the entry id with request code 2.
 */
package com.evdevex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevex.entity.Calendarentity;
import com.evdevex.home.rili.NewCalendarAct;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;

import java.util.HashMap;
import java.util.List;

public class CalendarAdt extends Adapter<Calendarentity>{
	
	public CalendarAdt(BaseActivity activity, List<Calendarentity> list) {
		super(activity, list, R.layout.adapter_calendar);
	} 
	
	/**
	 * Repeated taps on one row toggle it. For example, with row 1 open, setPosition(2) closes 1
	 * and opens 2, and a second setPosition(2) leaves no row open.
	 */
	public void setPosition(int position){
		for (int i = 0; i < mlist.size(); i++) {
			if (i!=position) {
				mlist.get(i).setShowDel(false);
			}
		}
		mlist.get(position).setShowDel(!mlist.get(position).isShowDel());
		notifyDataSetChanged();
	}
	
	@Override
	public void getview(ViewHolder vh, int position, final Calendarentity T) {
		TextView tvtitle=vh.getView(R.id.tv_calendar_title);
		TextView tvcontent=vh.getView(R.id.tv_calendar_content);
		TextView tvdate=vh.getView(R.id.tv_calendar_date);
		TextView tvweek=vh.getView(R.id.tv_calendar_week);
		ImageView image=vh.getView(R.id.image_calendar_show);
		TextView teacher=vh.getView(R.id.tv_calendar_teacher);
		
		tvtitle.setText(T.getTitle().trim());
		tvcontent.setText(T.getDescr().trim());
		tvdate.setText(T.getDay());
		tvweek.setText(T.getWeek());
		teacher.setText(T.getSender()+"老师");
		
		// Outtime "1" grays every text, and "0" uses the normal title and accent colours. Any
		// other value sets no colour at all.
		if (T.getOuttime().equals("1")) {
			tvtitle.setTextColor(mactivity.getResources().getColor(R.color.app_gray));
			tvcontent.setTextColor(mactivity.getResources().getColor(R.color.app_gray));
			tvdate.setTextColor(mactivity.getResources().getColor(R.color.app_gray));
			tvweek.setTextColor(mactivity.getResources().getColor(R.color.app_gray));
			teacher.setTextColor(mactivity.getResources().getColor(R.color.app_gray));
		}else if (T.getOuttime().equals("0")) {
			tvtitle.setTextColor(mactivity.getResources().getColor(R.color.app_textcolor_zong));
			tvcontent.setTextColor(mactivity.getResources().getColor(R.color.app_textcolor_yellow));
			tvdate.setTextColor(mactivity.getResources().getColor(R.color.app_textcolor_zong));
			tvweek.setTextColor(mactivity.getResources().getColor(R.color.app_textcolor_zong));
			teacher.setTextColor(mactivity.getResources().getColor(R.color.app_textcolor_yellow));
		}

		ImageLoaderUtil.getInstance().setImagebyurl(T.getThumb(), image);
		// When a parent name is present, it replaces the teacher label set above.
		if (T.getParentName()!=null) {
			teacher.setText(T.getParentName());
		}
		
		final LinearLayout linearhor =vh.getView(R.id.linear_hor); //有关删除的一个线性布局
		// A collapsed row shows one line ending in an ellipsis, and an expanded row shows the
		// whole text.
		if (T.isShowDel()) {
			tvcontent.setSingleLine(false);
			tvcontent.setEllipsize(null); 
			linearhor.setVisibility(View.VISIBLE);
		}else {
			tvcontent.setSingleLine(true);
			tvcontent.setEllipsize(TextUtils.TruncateAt.END);
			linearhor.setVisibility(View.GONE);
		}
		
		//编辑和删除
		final LinearLayout linearedit=vh.getView(R.id.linear_edit);
		final LinearLayout lineardel=vh.getView(R.id.linear_del);
		lineardel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "确定" button, passed as the negative button, removes and deletes the entry.
				// "取消" only closes the dialog.
				new AlertDialog.Builder(mactivity).setTitle("删除本条信息").setMessage("您确定要删除本条信息吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						remove(T);
						delete(T);
					}
				}).show();
				
			}
		});
		linearedit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mactivity.toResultActivity(mactivity, NewCalendarAct.class, T.getId(), 2);
				
			}
		});
	}

	/**
	 * Posts uid, token and the entry id. The listener shows the server's info text and removes T
	 * from mlist on success.
	 */
	private void delete(final Calendarentity T){
		HashMap<String, Object>map=new HashMap<>();
		map.put("uid", mactivity.getUserId_2());
		map.put("token", mactivity.getUserToken());
		map.put("id", T.getId());
		HttpSender sender=new HttpSender("https://www.appserver.example/app/schedule/delSchedule","删除日程", map, new MyOnHttpResListener(){
			@Override
			public void doSuccess(String data, String name, String info,
					int status) {
				_Toast.show(info);
				mlist.remove(T);
				notifyDataSetChanged();
			}
		});
		sender.sendPost();
		sender.setContext(mactivity);
	}
}
