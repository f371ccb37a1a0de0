/*
 * Shows a list of start/end time ranges, where each row has a delete icon and two tappable time
 * labels. Tapping a label opens a time picker that starts at the current time. The chosen value is
 * written both to the label and to the row's Timeentity, so the backing list holds the edits.
 */
package com.evdevex.adapter;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdevex.entity.Timeentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TimeMangerAdpter extends Adapter<Timeentity> {

    public  static List<Timeentity> listdate =new ArrayList<>();

    public TimeMangerAdpter(BaseActivity context, List<Timeentity> Data) {
        super(context, Data, R.layout.adapter_timeman_four);
    }

    @Override
    public void getview(ViewHolder viewHolder, int position, final Timeentity T) {
        TextView tvstart = viewHolder.getView(R.id.tv_timen_start);
        TextView tvend = viewHolder.getView(R.id.tv_timen_end);
        // Each label shows the stored time followed by a fixed prompt text.
        tvstart.setText(T.getStartTime() + "点击添加");
        tvend.setText(T.getEndTime() + "点击添加");
        ImageView imagedelete = viewHolder.getView(R.id.imagedelete);
        imagedelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base adapter's remove with this row's entity, then
                // notifyDataSetChanged redraws the list without it.
                remove(T);
                notifyDataSetChanged();
            }
        });
        tvstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag "1" selects the start time; any other flag, here "2", selects the end time.
                SetTime(T, (TextView) v, "1");
            }
        });
        tvend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetTime(T, (TextView) v, "2");
            }
        });

    }

    private void SetTime(final Timeentity t, final TextView tv, final String flag) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // The picker starts at the current hour and minute in the default time zone and shows a
        // 12-hour clock, because the is24HourView argument is false.
        TimePickerDialog timePickerDialog = new TimePickerDialog(mactivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are joined without padding, so 9:05 becomes "9:5" and 14:30
                // becomes "14:30"; the same string goes to the label and to the entity.
                tv.setText(hourOfDay + ":" + minute);
                if (flag.equals("1")) {
                    t.setStartTime(hourOfDay + ":" + minute);
                } else {
                    t.setEndTime(hourOfDay + ":" + minute);
                }

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        timePickerDialog.setTitle("设置时间");
        // The dialog itself is the positive button's listener; TimePickerDialog's click handling
        // then calls onTimeSet with the picked time.
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", timePickerDialog);
        timePickerDialog.show();
    }

}
