/*
 * Builds a sign-in name list for one class and date and submits it to the server. The class name,
 * class id and date arrive through the intent. The plus image opens ChooseStudentAct with the
 * class id under request 100, and the students it returns replace the adapter's list. The done
 * button collects each listed student's id and posts them as one JSON array string, together with
 * the class and date.
 */
package com.evdevex.home.bookletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevex.adapter.CreateAdter;
import com.evdevex.entity.MesStudentsentity;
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
 * 编辑名单
 */
public class ConCreatnameAct extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    private CreateAdter creatadt;
    private TextView tvname;
    private List<String> listStudents = new ArrayList<String>();
    private List<MesStudentsentity> list = new ArrayList<MesStudentsentity>();

    private String ClassName;
    private String Classid;
    private String date;

    private String SignId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_creatname);
        initTitleIcon("创建名单", R.drawable.leftback, 0, 0);
        initTitleText("", "完成");
        // The class name arrives under the extra "bundle".
        ClassName = getIntent().getStringExtra("bundle");
        Classid = getIntent().getStringExtra("id");
        date = getIntent().getStringExtra("date");
        init();
    }

    private void init() {
        tvname = (TextView) findViewById(R.id.tv_choose_class);
        tvname.setText(ClassName);
        listview = (ListView) findViewById(R.id.list_createname);

        creatadt = new CreateAdter(this, list);
        listview.setAdapter(creatadt);


        findViewById(R.id.image_createname).setOnClickListener(this);

        add.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_createname:
                Intent intent = new Intent();
                intent.setClass(this, ChooseStudentAct.class);
                intent.putExtra("id", Classid);
                startActivityForResult(intent, 100);
                break;
            // The title-bar add button registered in init is handled here through this id.
            case R.id.app_add_click:
                update();
                break;

        }
    }

    private void update() {
        // Reads the adapter's list rather than the field, because onActivityResult hands the
        // returned list to the adapter through setMlist.
        for (int i = 0; i < creatadt.getList().size(); i++) {
            listStudents.add(creatadt.getList().get(i).getId());
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", SignId);
        map.put("dateInfo", date);
        map.put("classId", Classid);
        // All ids are serialized into one JSON string, e.g. two students become ["a","b"] in a
        // single form value.
        map.put("studentIds", gsonUtil.getInstance().toJson(listStudents));
        HttpSender sender = new HttpSender("https://school.example/app/eventSign/addSignForm", "创建名单", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        _Toast.show(info);
                        finish();
                    }
                });
        // Sent with sendPost, whereas the list requests in the other screens use send.
        sender.sendPost();
        sender.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of ChooseStudentAct gives null data, which leaves the current list as it is.
        if (data != null) {
            if (requestCode == 100) {
                // Replaces the list rather than merging, so picking students again discards the
                // earlier choice.
                list = (ArrayList<MesStudentsentity>) data.getSerializableExtra("list");
                creatadt.setMlist(list);
            }
        }
    }

}
