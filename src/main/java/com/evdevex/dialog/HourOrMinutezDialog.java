/*
 * A two-wheel hour and minute picker built on the three-wheel layout, with its third wheel hidden.
 * onCreate builds zero-padded hour and minute strings, then initWheel binds them and preselects
 * the first entry of each. Wheel listeners update the chosen strings, and the confirm button
 * passes them to the HourWheelBack given at construction.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.evdevex.dialog.time.CityWheelAdapter;
import com.evdevex.dialog.time.OnWheelChangedListener;
import com.evdevex.dialog.time.WheelView;
import com.evdevex.juyan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 滑块选择小时和分钟 <br>
 * <p/>
 */

public class HourOrMinutezDialog extends Dialog {


    WheelView wv_first, wv_two;
    List<String> hour, min;
    String nameHour, nameMin;
    /**
     * May be null, in which case confirming only dismisses the dialog.
     */
    HourWheelBack back;


    public HourOrMinutezDialog(Context context,HourWheelBack back) {
        super(context, R.style.ActionSheetDialogStyle);
        this.back=back;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_three_wheel);
        init();
        hour = new ArrayList<String>();
        min = new ArrayList<String>();
        String ss;
        // One pass fills both lists: every i from 0 to 59 goes into min and only 0 to 23 into
        // hour, so hour has 24 entries and min has 60.
        for (int i = 0; i < 60; i++) {
            // Single digits get a leading zero: i = 7 becomes "07", while i = 30 stays "30".
            if(i<10){
                ss="0"+i;
            }else{
                ss=""+i;
            }
            if(i<24){
                hour.add(ss);
            }
            min.add(ss);
        }
        initWheel();
    }

    private void init() {
        wv_first = (WheelView) findViewById(R.id.wv_first);
        wv_two = (WheelView) findViewById(R.id.wv_two);
        // The shared layout has a third wheel that this picker does not use, so it is hidden.
        findViewById(R.id.wv_three).setVisibility(View.GONE);
        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    back.back(nameHour,nameMin);
                }
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        getWindow().getAttributes().width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Integer division happens first: a 1280-pixel height gives 12 * 2.5 = 30, and both wheels
        // then use 40.
        int textSize = (int) (screenHeight / 100 * 2.5);// 滚轮文字大小
        wv_first.TEXT_SIZE = textSize + 10;
        wv_two.TEXT_SIZE = textSize + 10;

    }

    void initWheel() {
        wv_first.setAdapter(new CityWheelAdapter(hour));
        wv_first.setCyclic(false);
        wv_first.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes the same list the adapter was built from, so the stored string
                // matches the label shown.
                nameHour = hour.get(newValue);
            }
        });
        // Preselecting "00" means that confirming without scrolling reports hour "00" and minute
        // "00" instead of null.
        nameHour = hour.get(0);

        wv_two.setAdapter(new CityWheelAdapter(min));
        wv_two.setCyclic(false);
        wv_two.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                nameMin = min.get(newValue);
            }
        });
        nameMin = min.get(0);

    }

    /**
     * Receives the two-digit strings, for example "09" and "05".
     */
    public interface HourWheelBack {
        public void back(String hour,String min);
    }

}
