/*
 * Shows eight switches for school modules and saves which of them are on. getdata fetches the
 * module list into listdata and checks the switch at each index whose module has isCheck "1".
 * Switch i therefore stands for listdata entry i. Saving through the title button sends the ids of
 * the modules whose switches are on. update relies on the same index pairing, so the switch order
 * in listview must match the order the server returns modules in.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.Mangerentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能管理
 */
public class FnMangerAct extends BaseActivity {


    /**
     * Holds the module ids for one save request, rebuilt by update each time.
     */
    private List<String> list = new ArrayList<>();
    private Switch switch1, switch2, switch3, switch4, switch5, switch6, switch7, switch8;
    /**
     * Modules as returned by the server, filled once by getdata. Entry i belongs to the switch at
     * index i of listview.
     */
    private List<Mangerentity> listdata = new ArrayList<>();
    /**
     * The switches in fixed order switch1 to switch8. Index i here pairs with listdata entry i.
     */
    private List<Switch> listview = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fn_manger);
        initTitleIcon("功能管理", R.drawable.leftback, 0, 0);
        // Sets the right title text to "保存". The add view's click handler calls update.
        initTitleText("", "保存");
        init();
        getdata();
    }

    private void init() {

        switch1 = (Switch) findViewById(R.id.choose_switch1);
        switch2 = (Switch) findViewById(R.id.choose_switch2);
        switch3 = (Switch) findViewById(R.id.choose_switch3);
        switch4 = (Switch) findViewById(R.id.choose_switch4);
        switch5 = (Switch) findViewById(R.id.choose_switch5);
        switch6 = (Switch) findViewById(R.id.choose_switch6);
        switch7 = (Switch) findViewById(R.id.choose_switch7);
        switch8 = (Switch) findViewById(R.id.choose_switch8);

        listview.add(switch1);
        listview.add(switch2);
        listview.add(switch3);
        listview.add(switch4);
        listview.add(switch5);
        listview.add(switch6);
        listview.add(switch7);
        listview.add(switch8);

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        switch8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                update();
            }
        });
    }

    private void update() {
        // rebuild the selection from the current switch states on every save
        list.clear();
        for (int i = 0; i < listview.size(); i++) {
            // The i < listdata.size() test skips switches that have no module, for example before
            // the fetch returns. With switches 1 and 3 on and five modules loaded, list becomes
            // the ids of listdata entries 0 and 2.
            if (listview.get(i).isChecked() && i < listdata.size()) {
                list.add(listdata.get(i).getId());
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        // The ids go to the server as one JSON array string, not as separate form fields. An empty
        // selection sends "[]".
        map.put("moduleIds", gsonUtil.getInstance().toJson(list));
        HttpSender httpSender = new HttpSender("https://www.school.example/app/school/openModule",
                "上传开启列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                _Toast.show(info);

            }
        });
        // The reply's info text is the only feedback, and it is shown as a toast.
        httpSender.sendPost();
        httpSender.setContext(this);
    }

    private void getdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender httpSender = new HttpSender("https://www.school.example/app/school/getModuleList",
                "获取开启列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {

                // A body of exactly "{}" counts as no modules. The switches then stay as they are
                // and listdata stays empty, so a save sends no ids.
                if (!data.equals("{}")) {
                    HttpBaseList<Mangerentity> temp = gsonUtil.getInstance().json2List(data,
                            new TypeToken<HttpBaseList<Mangerentity>>() {
                            }.getType());
                    listdata.addAll(temp.getList());
                    for (int i = 0; i < listdata.size(); i++) {
                        // Only the string "1" turns a switch on. Any other value leaves it at its
                        // layout default.
                        if (listdata.get(i).getIsCheck().equals("1")) {
                            listview.get(i).setChecked(true);
                        }
                    }
                }
            }
        });
        httpSender.send();
        httpSender.setContext(this);
    }

}
