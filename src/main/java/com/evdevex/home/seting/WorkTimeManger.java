/*
 * Edits the school's work time slots and whether work time is switched on. getdata loads the saved
 * slots into the adapter and sets the switch. The switch listener mirrors its state into workOpen
 * as "1" or "0". The add-time text appends a blank slot to the adapter's list. A click on the add
 * view posts every slot together with workOpen, then closes the screen.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evdevex.adapter.TimeMangerAdpter;
import com.evdevex.entity.GteWorkTimeentity;
import com.evdevex.entity.Timeentity;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**工作时间管理
 * @类名 WorkTimeManger
 */

public class WorkTimeManger extends BaseActivity {

    private TextView tvaddtime;
    private Switch switch1;
    private ListViewInScrollView listfour;
    /**
     * Handed to the adapter at creation; after loading, the adapter holds the server's list
     * instead, which is why the add handler reads the list back from the adapter.
     */
    private List<Timeentity> listdata = new ArrayList<>();
    private List<Timeentity> addlist = new ArrayList<>();
    private TimeMangerAdpter timeadt;
    private GteWorkTimeentity entity;
    /**
     * Only the switch listener changes it; it is sent unchanged in addtime.
     */
    private String workOpen = "0";//0：关，1：开

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_time_manger);
        initTitleIcon("工作时间管理", R.drawable.leftback, 0, 0);
        initTitleText("", "完成");
        init();
        getdata();
    }

    private void init() {

        listfour = (ListViewInScrollView) findViewById(R.id.list_time_four);
        timeadt = new TimeMangerAdpter(this, listdata);
        listfour.setAdapter(timeadt);
        tvaddtime = (TextView) findViewById(R.id.tv_time_add);
        switch1 = (Switch) findViewById(R.id.switch_time_choose);
        // setChecked in getdata fires this listener when the state changes, so workOpen follows
        // the loaded value; when the loaded state is off and the switch is already off, the
        // default "0" already matches.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    workOpen = "1";
                } else {
                    workOpen = "0";
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addtime();
            }
        });
        tvaddtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timeentity time = new Timeentity();
                // Reads the adapter's current list so the new empty slot is appended after the
                // loaded ones, then hands it back so the adapter redraws.
                listdata = timeadt.getList();
                listdata.add(time);
                timeadt.setMlist(listdata);
            }
        });
    }

    //获取工作时间
    private void getdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://www.api-host.example/app/school/getWorkTime", "获取工作时间", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info, int code) {
                entity = gsonUtil.getInstance().json2Bean(result, GteWorkTimeentity.class);
                timeadt.setMlist(entity.getList());
                // An empty or missing list only shows a toast; the adapter still receives it.
                if (entity.getList() == null || entity.getList().size() <= 0) {
                    _Toast.show("没有设置时间!");
                }
                // The server reports the state as text, and only the exact value "已开启" turns the
                // switch on.
                if (entity.getWorkOpen().equals("已开启")) {
                    switch1.setChecked(true);
                } else {
                    switch1.setChecked(false);
                }
            }
        });
        sender.send();
        sender.setContext(this);
    }

    private void addtime() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("workOpen", workOpen);
        // The whole adapter list is serialized as JSON, including blank slots that were added but
        // never filled in.
        map.put("timeList", gsonUtil.getInstance().toJson(timeadt.getList()));
        HttpSender sender = new HttpSender("https://www.api-host.example/app/school/addWorkTime", "添加工作时间", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info, int code) {
                _Toast.show(info);
                // Closes on success without setting a result.
                finish();
            }
        });
        sender.sendPost();
        sender.setContext(this);
    }

}
