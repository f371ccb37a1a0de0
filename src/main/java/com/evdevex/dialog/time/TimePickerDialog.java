/*
 * A dialog anchored to the bottom at full width that hosts a WheelMain date and time wheel built
 * from the time_picker layout, then hands the chosen time string to a callback. onCreate sets up
 * the wheel with today's date, or with a year range set by the caller, in which case the end year
 * becomes the initial year. The OK button dismisses, then reads the wheels and reports; cancel
 * only dismisses.
 */
package com.evdevex.dialog.time;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialog extends Dialog {
	private View view;
	private BaseActivity activity;
	private boolean hasSelectTime;
	private TimePickerDismissCallback timePickerDismissCallback;
	int startYear; 
	int endYear; 
	/**
	 * Must be called before the dialog is first shown, because onCreate reads these values; the
	 * range applies only when both years are non-zero.
	 */
	public void setYearRange(int startYear ,int endYear) {
		this.startYear=startYear; 
		this.endYear=endYear;
	}
	 
	public TimePickerDialog(BaseActivity activity, boolean hasSelectTime,
			TimePickerDismissCallback timePickerDismissCallback) {
		super(activity, R.style.ActionSheetDialogStyle);
		this.activity = activity;
		this.hasSelectTime = hasSelectTime;
		this.timePickerDismissCallback = timePickerDismissCallback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.time_picker, null);
		final WheelMain wheelMain = new WheelMain(view, hasSelectTime);
		// Gives WheelMain a height derived from the screen size query, scaled by 1.4.
		wheelMain.screenheight = (int) (AndroidUtil.getScreenSize(activity,
				2) * 1.4F);

		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Calendar calendars = Calendar.getInstance();
		String str =calendars.get(Calendar.YEAR)+"-"+(calendars.get(Calendar.MONTH)+1)+"-"+calendars.get(Calendar.DAY_OF_MONTH);
		 
		Calendar calendar = Calendar.getInstance();
		// When the check passes, calendar is reset to midnight of today, so h and m read 0;
		// otherwise they keep the current hour and minute.
		if (DateUtil.isDate(str, "yyyy-MM-dd HH-ss")) {
			try {
				calendar.setTime(sdf.parse(str));

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so May gives 4 here.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		if (startYear!=0&&endYear!=0) {
			// The range goes through static WheelMain setters before initDateTimePicker. The wheel
			// then opens on endYear, so a range of 1990 to 2020 starts at 2020 with today's month
			// and day.
			WheelMain.setEND_YEAR(endYear);
			WheelMain.setSTART_YEAR(startYear);
			  wheelMain.initDateTimePicker(endYear, month,
					day, h, m);
		}else {
		wheelMain.initDateTimePicker(year, month, day, h, m);
		}

		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		wheelMain.getTime();

		 
		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result is read from wheelMain after dismiss, and only this OK path reaches
				// callback.
				dismiss();
				String time = wheelMain.getTime();
				callback(time);

			}
		});
	}
	 

	private void callback(String result) {
		if (timePickerDismissCallback != null) {
			timePickerDismissCallback.finish(result);
		}
	}

	public  interface TimePickerDismissCallback {
		public void finish(String result);
	}

}
