/*
 * Lets the user pick one of six attendance states, add a note, and submit it either for one
 * student or for a whole class. The caller passes id, date and type. Type "1" makes id a class id
 * sent to signToUnity; any other value makes it a student id sent to signTo. Tapping a row stores
 * the state as a 1-based number, and the done button will not submit while that number is still 0.
 * On success both paths toast the server message, return result code 100 and close.
 */
package com.evdevex.home.bookletter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evdevex.adapter.ChoosecqlAdter;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择考勤状态
 */
public class ChooseCqlAct extends BaseActivity {
private  ListView listview;
    private ChoosecqlAdter chooseadt;
    private EditText editmark;

    /**
     * 0 means no row has been tapped yet; otherwise this is the 1-based position of the chosen
     * state, e.g. the third row gives 3.
     */
    private int choosenumb;
    private String name;//选择的状态名称
    private String id;
    private String date;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cql);
        initTitleIcon("选择出勤状态", R.drawable.leftback, 0, 0);
        initTitleText("", "完成");
        id=getIntent().getStringExtra("id");
        date=getIntent().getStringExtra("date");
        type=getIntent().getStringExtra("type");
        init();
    }

    private void init() {
       listview= (ListView) findViewById(R.id.list_choose_chl);
        // getdata builds a fresh list on each call, so the adapter and the click handler get
        // separate lists with the same entries in the same order.
        chooseadt=new ChoosecqlAdter(this,getdata());
        listview.setAdapter(chooseadt);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                chooseadt.setposition(i);
                chooseadt.notifyDataSetChanged();
                // Offset by one so that 0 stays free as the nothing-chosen marker; this value is
                // what gets sent as type.
                choosenumb=i+1;
                name = getdata().get(i);
            }
        });

       editmark= (EditText) findViewById(R.id.edit_choose_cql);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choosenumb == 0) {
                    _Toast.show("请选择出勤状态");
                } else if (type.equals("1")){
                    signAll();
                }else {
                    signsingle();
                }
            }
        });

    }

    /**
     * The order here fixes the numeric codes: 出席 is sent as 1, through 离园 as 6.
     */
    private List<String> getdata() {
        List<String> list = new ArrayList<String>();
        list.add("出席");
        list.add("缺勤");
        list.add("病假");
        list.add("事假");
        list.add("入学");
        list.add("离园");
        return list;
    }

    //单人签到
    private void signsingle(){

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("studentId", id);
        map.put("signTime", date);
        // The note is sent even when it is empty.
        map.put("type", choosenumb);
        map.put("notes", editmark.getText().toString());
        HttpSender sender = new HttpSender("https://school.example/app/eventSign/signTo", "单人签到", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        _Toast.show(info);
                        // 100 is the result code JtcqlAct checks before reloading its list.
                        setResult(100);
                       finish();
                    }
                });
        sender.send();
        sender.setContext(this);
    }

    //全部签到
    private void signAll(){

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        // Here id carries the class id, which the caller puts under the same extra name it uses
        // for a student id.
        map.put("classId", id);
        map.put("signTime", date);
        map.put("type", choosenumb);
        map.put("notes", editmark.getText().toString());
        HttpSender sender = new HttpSender("https://school.example/app/eventSign/signToUnity", "全部签到", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        _Toast.show(info);
                        setResult(100);
                       finish();
                    }
                });
        sender.send();
        sender.setContext(this);
    }

}
