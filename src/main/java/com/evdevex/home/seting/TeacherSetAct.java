/*
 * Lists the school's teachers. init attaches an adapter to listdata and starts the first load;
 * getteacher refills that same list from the server and tells the adapter to redraw. When a detail
 * screen started with request code 2 returns result 3 after a successful change, the list is
 * fetched again.
 */
package com.evdevex.home.seting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.TeacherPassAdt;
import com.evdevex.entity.IdandNameentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**教师设置
 * @类名 TeacherSetAct
 */

public class TeacherSetAct extends BaseActivity{
    private ListView list;
    /**
     * The same instance is shared with the adapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<IdandNameentity> listdata = new ArrayList<>();
    private TeacherPassAdt teacherpassadt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_setting);
        initTitleIcon("教师设置", R.drawable.leftback, 0, 0);
        init();

    }

    private void init() {
        list = (ListView) findViewById(R.id.list_teacher_mang);
        teacherpassadt = new TeacherPassAdt(self,listdata);
        list.setAdapter(teacherpassadt);
        getteacher();
    }
    private void getteacher() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://www.api-host.example/app/teacher/getList", "获取老师列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info,int code) {
                HttpBaseList<IdandNameentity> temp = gsonUtil.getInstance().json2List(result, (new TypeToken<HttpBaseList<IdandNameentity>>() {
                }.getType()));
                // Cleared before adding so a reload replaces the entries instead of duplicating
                // them.
                listdata.clear();
                listdata.addAll(temp.getList());
                teacherpassadt.notifyDataSetChanged();
            }
        });
        sender.send();
        sender.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with result 3 reloads; any other result leaves the list as it is.
        if(requestCode == 2&&resultCode == 3){
            getteacher();
        }
    }
}
