/*
 * Shows the parent's children in a list and lets the user pick one as the current child. getdata
 * fetches the children, appends them to list and preselects any row whose name occurs in the
 * "parentname" extra. Tapping a row that is not "未审核" saves that child's fields to daShared,
 * returns name and icon with result code 100, and finishes. The add button opens
 * RegisterDParentoverAct with request code 35. A reply of 33 clears list and fetches it again.
 */
package com.evdevex.home.seting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ChooseOneAdter;
import com.evdevex.entity.GetChildrenentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.RegisterDParentoverAct;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择一个孩子
 */
public class ChooseOneAct extends BaseActivity {
    /**
     * Lists the children.
     */
    private ListView listview;
    private ChooseOneAdter chooseadt;
    /**
     * The adapter is built on this same list, so adding to it or clearing it changes the rows
     * after notifyDataSetChanged.
     */
    private List<GetChildrenentity> list = new ArrayList<>();
    private String parentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_one);
        initTitleIcon("选择一个孩子", R.drawable.leftback, 0, R.drawable.icon_headhua);
        // Read before getdata runs, because the success callback matches child names against it to
        // pick the initial selection.
        parentName = getIntent().getStringExtra("parentname");
        init();
        getdata();
    }

    private void init() {

        listview = (ListView) findViewById(R.id.list_choose_one);
        chooseadt = new ChooseOneAdter(this, list);
        listview.setAdapter(chooseadt);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A child whose status is "未审核" cannot be chosen; the toast is shown and nothing
                // is stored or returned.
                if(list.get(position).getStatus().equals("未审核")){
                    _Toast.show("孩子尚未审核,不能选择!");
                }else{
                    // The whole chosen entity is stored as JSON in shared preferences, keyed by
                    // its parentUid as a string, so each parent uid keeps one saved child, and a
                    // later choice overwrites it.
                    daShared.getShared().edit().putString( list.get(position).getParentUid()+"", gsonUtil.getInstance().toJson(list.get(position))).commit();
                    chooseadt.setSelection(position);
                    chooseadt.notifyDataSetChanged();
                    // The child's id, name, grade id, icon and review status are copied into
                    // daShared, and those later setters overwrite the values one by one.
                    daShared.setChildId(Integer.valueOf(list.get(position).getId()));
                    daShared.setUserName(list.get(position).getName());
                    daShared.setChildClassId(list.get(position).getGradeId());
                    daShared.setChildIcon(list.get(position).getIcon());//icon图标
                    daShared.setChildStatus(list.get(position).getStatus());//status审核状态
                    Intent intent=new Intent();
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("icon", list.get(position).getIcon());
                    // The caller reads result code 100 and the "name" and "icon" extras to show
                    // the chosen child without fetching it again.
                    setResult(100, intent);
                    finish();
                }
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 35 is the one onActivityResult checks before it reloads the list.
                toResultActivity(ChooseOneAct.this, RegisterDParentoverAct.class, "add", 35);
            }
        });
    }


    private void getdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender httpSender = new HttpSender("https://www.school.example/app/parents/getChildList",
                "获取孩子", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                HttpBaseList<GetChildrenentity> temp = gsonUtil.getInstance().json2List(data,
                        new TypeToken<HttpBaseList<GetChildrenentity>>() {
                        }.getType());
                // The response is appended, not swapped in, so any caller that refetches must
                // clear list first.
                list.addAll(temp.getList());
                for (int i = 0; i<list.size(); i++) {
                    // This is a substring test on parentName. With parentName "Li Ming parent" and
                    // a child named "Li Ming", that row is selected. If several rows match, the
                    // last one wins, because each match calls setSelection again.
                    if(parentName.contains(list.get(i).getName())){
                        chooseadt.setSelection(i);
                    }
                }
                chooseadt.notifyDataSetChanged();
            }
        });
        httpSender.send();
        httpSender.setContext(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration screen opened with code 35 and closing with 33 causes a reload.
        if(requestCode==35&&resultCode==33){
            // The list is cleared first because getdata appends, and without this every child
            // would show twice.
            list.clear();
            getdata();
        }
    }

}
