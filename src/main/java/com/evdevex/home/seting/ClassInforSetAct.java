/*
 * Lists the school's classes and links to AddClassActivity through the add button. The list is
 * fetched again on every onResume, so a class added on that screen shows up when the user returns.
 * getData clears the adapter, posts uid and token, and appends the returned classes to the list
 * the adapter shares.
 */
package com.evdevex.home.seting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ClassInforAdt;
import com.evdevex.entity.SchoolClass;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班级信息设置
 */
public class ClassInforSetAct extends BaseActivity {

    private ListView listview;
    private ClassInforAdt classadt;
    /**
     * The adapter holds this same list, and getData fills it in place.
     */
    private List<SchoolClass> list = new ArrayList<SchoolClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_infor_set);
        initTitleIcon("班级信息设置", R.drawable.leftback, 0, R.drawable.icon_headhua);
        init();
    }

    private void init() {
        listview = (ListView) findViewById(R.id.list_classinfo_set);
        classadt = new ClassInforAdt(this, list);
        listview.setAdapter(classadt);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(ClassInforSetAct.this, AddClassActivity.class);
            }
        });
    }

    /**
     * The fetch runs on every resume. This covers the first display after onCreate and each return
     * from AddClassActivity.
     */
    @Override
    protected void onResume() {
        getData();
        super.onResume();
    }

    private void getData() {
        // The adapter is cleared before each request because the success callback appends with
        // addAll.
        classadt.clear();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender httpSender = new HttpSender("https://www.school.example/app/schoolClass/getList",
                "获取班级列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                HttpBaseList<SchoolClass> temp = gsonUtil.getInstance().json2List(data,
                        new TypeToken<HttpBaseList<SchoolClass>>() {
                        }.getType());
                // When the response carries no list, the adapter keeps its cleared state instead
                // of throwing on addAll.
                if (temp.getList() != null) {
                    list.addAll(temp.getList());
                    classadt.notifyDataSetChanged();
                }
            }
        });
        httpSender.sendPost();
        httpSender.setContext(this);
    }

}
