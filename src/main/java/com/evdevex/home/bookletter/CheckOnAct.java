/*
 * Shows a class's sign-in records for the current month and lets the user switch class or go on to
 * list editing. onCreate wires the views, then sends two independent requests. One fills listclass
 * and the matching name list classes, which the drop-down uses; the other fills listcheck for
 * ClassId and date. Picking a class in the drop-down replaces ClassId, clears listcheck and
 * requests sign data again, so the month stays fixed while the class changes. Both lists are only
 * filled here; nothing in this code binds listcheck to a view.
 */
package com.evdevex.home.bookletter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.Signentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点名册
 */
public class CheckOnAct extends BaseActivity implements View.OnClickListener {
    private TextView tvcheck;
    private RelativeLayout relaycheck;
    /**
     * Starts as the user's own grade id from init and is replaced by the id of whichever class is
     * picked in the drop-down.
     */
    private String ClassId;
    private String date;

    /**
     * listclass and classes are kept index-aligned: classes.get(i) is the name of
     * listclass.get(i), and the drop-down click relies on that.
     */
    private List<MesClassentity> listclass = new ArrayList<MesClassentity>();
    private List<Signentity> listcheck = new ArrayList<Signentity>();

    private Popuntilsehelp pophelp;
    private List<String> classes = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_on);
        initTitleIcon("点名册", R.drawable.leftback, 0, 0);
        init();
        // getdata and getSigndata are sent back to back without waiting, so the class names and
        // the sign list can arrive in either order.
        getdata();
        getSigndata();
    }

    private void init() {
        // Must run before getSigndata in onCreate, since that request reads ClassId and date.
        ClassId = getUserInfo().getGradeId();
        date = DateUtil.getMonthNow();
        tvcheck = (TextView) findViewById(R.id.tv_check_class);
        tvcheck.setOnClickListener(this);
        relaycheck = (RelativeLayout) findViewById(R.id.relayout_check_class);
        relaycheck.setOnClickListener(this);
       findViewById(R.id.tv_checkon_name).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_checkon_name:
                toActivity(this, ConCreatnameAct.class);
                break;

            case R.id.tv_check_class:
                //班级名称列表
                pophelp = new Popuntilsehelp(this, relaycheck.getWidth());
                // 设置数据
                pophelp.changeData(classes);
                // 点击事件
                pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(int position) {
                        // position indexes both listclass and classes, which line up because both
                        // are appended in the same loop.
                        ClassId=listclass.get(position).getId();
                        tvcheck.setText(classes.get(position));
                        // Cleared before the new request because getSigndata only appends; without
                        // this the previous class's records would mix with the new ones.
                        listcheck.clear();
                        getSigndata();
                    }
                });
                pophelp.showAsDropDown(relaycheck);
                break;
        }

    }

    //获取班级数据
    private void getdata(){
        HashMap<String , Object> map = new HashMap<String , Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());

        HttpSender sender = new HttpSender("https://school.example/app/schoolClass/getList", "获取班级列表", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        HttpBaseList<MesClassentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesClassentity>>(){}.getType());
                        // An empty or unparsable response leaves both lists untouched and shows no
                        // message.
                        if (temp!=null&&temp.getList() != null && temp.getList().size() > 0) {
                            listclass.addAll(temp.getList());
                            for (int i=0;i<listclass.size();i++){
                                classes.add(listclass.get(i).getName());
                            }
                        }

                    }
                });
        sender.send();
    }
    //获取签到数据
    private void getSigndata(){
        HashMap<String , Object> map = new HashMap<String , Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("classId", ClassId);
        map.put("dateInfo", date);
        HttpSender sender = new HttpSender("https://school.example/app/eventSign/getSignList", "获取签到列表", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        HttpBaseList<Signentity> temp=gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<Signentity>>(){}.getType());
                        if (temp != null && temp.getList() != null && temp.getList().size() > 0) {
                            listcheck.addAll(temp.getList());
                        } else {
                            _Toast.show("尚未创建日历!");
                        }
                    }
                });
        sender.send();
        sender.setContext(this);
    }

}
