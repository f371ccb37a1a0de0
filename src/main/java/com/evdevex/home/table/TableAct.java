/*
 * Shows a class's menu for one date: a weekly menu picture and a day's morning, noon and night
 * pictures with their descriptions. The date text in tvdate and the selected classId are shared
 * state; every refresh calls getdaydata and getdata, which read both and send them to the server.
 * The date picker, the class popup and the previous/next arrows change that state and then
 * refresh. The weekmenu and daymenu responses are kept in fields so they can be handed to the
 * editor screens, and a result code of 2 from those screens triggers another refresh.
 */
package com.evdevex.home.table;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.DayMenuentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.WeekMenuentity;
import com.evdevex.home.HomeAct;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.ImageActivity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for every interactive view itself, dispatching by view id in onClick.
 */
public class TableAct extends BaseActivity implements View.OnClickListener {
    private TextView tvdate, tvclass, tvweek, tvday,tvmor,tvnoon,tvnight,textwrite;
    private RelativeLayout relayoutclass;
    /**
     * classId stays null until a class is picked from the popup or taken from the user's grade id,
     * and it is sent as is with each menu request; type comes from the "bundle" intent extra.
     */
    private String classId, type;
    private List<MesClassentity> listClass = new ArrayList<>();
    /**
     * Both menu fields start as empty entities and are replaced wholesale by each server response,
     * so the editor screens always receive the most recently parsed menu.
     */
    private WeekMenuentity weekmenu = new WeekMenuentity();
    private DayMenuentity daymenu = new DayMenuentity();
    private ImageView imagebg, imagelast, imagenext,imagemor,imagenoon,imagenight;
    private Popuntilsehelp   pophelp ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);
        initTitleIcon("小餐桌", R.drawable.icon_home, 0, 0);
        // init reads type, so it must be assigned before init runs.
        type = getIntent().getStringExtra("bundle");
        init();

        if (getUserInfo() != null && getUserInfo().getGroupid().equals("1")) {//家长访问，取消班级选择，获取默认班级菜单
            relayoutclass.setVisibility(View.GONE);
            // Parents skip class selection, so their grade id becomes the class and both menus
            // load immediately.
            classId = getUserInfo().getGradeId();
            getdaydata();
            getdata();
        }
        // Runs for every user, so the class list also fills for parents even though the selector
        // is hidden.
        getgclass();
        // 计算出每个格子长宽
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_table_left);
        RelativeLayout rl_middle = (RelativeLayout) findViewById(R.id.rl_table_middle);
        RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rl_table_right);
        // Splits the value from getScreenSize, less 50dp, into three equal square cells; for
        // example 1080 minus 140 px gives 940, and 940 / 3 = 313 after integer division drops the
        // remainder.
        int wh = (AndroidUtil.getScreenSize(this, 1) - AndroidUtil.dp2px(50)) / 3;
        rl_left.getLayoutParams().width = wh;
        rl_left.getLayoutParams().height = wh;
        rl_middle.getLayoutParams().width = wh;
        rl_middle.getLayoutParams().height = wh;
        rl_right.getLayoutParams().width = wh;
        rl_right.getLayoutParams().height = wh;
    }

    private void init() {
        textwrite= (TextView) findViewById(R.id.tv_table3);
        relayoutclass = (RelativeLayout) findViewById(R.id.relayout_table_class);
        tvdate = (TextView) findViewById(R.id.tv_caleader_time);
        tvdate.setOnClickListener(this);
        // The initial date string is what getdata and getdaydata send as menuDate, and what the
        // arrows shift by one day.
        tvdate.setText(DateUtil.getDateNow());
        tvclass = (TextView) findViewById(R.id.tv_table_class);
        tvweek = (TextView) findViewById(R.id.tv_table_neweek);
        tvday = (TextView) findViewById(R.id.tv_table_newday);
        imagebg = (ImageView) findViewById(R.id.image_week_menu);
        imagemor = (ImageView) findViewById(R.id.image_table_morning);
        imagenoon = (ImageView) findViewById(R.id.image_table_noon);
        imagenight = (ImageView) findViewById(R.id.image_table_nignt);
        tvmor= (TextView) findViewById(R.id.tv_table_morning);
        tvnoon= (TextView) findViewById(R.id.tv_table_noon);
        tvnight= (TextView) findViewById(R.id.tv_table_night);
        relayoutclass.setOnClickListener(this);
        findViewById(R.id.tv_table_neweek).setOnClickListener(this);
        findViewById(R.id.tv_table_newday).setOnClickListener(this);
        // When type is "1" the class selector and the create/edit entries for both menus are
        // hidden, so only viewing remains.
        if(type.equals("1")){
         relayoutclass.setVisibility(View.GONE);
            tvweek.setVisibility(View.GONE);
            tvday.setVisibility(View.GONE);
        }
        imagelast = (ImageView) findViewById(R.id.image_table_last);
        imagenext = (ImageView) findViewById(R.id.image_table_next);
        imagelast.setOnClickListener(this);
        imagenext.setOnClickListener(this);
        imagebg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_caleader_time:
                // Picking a date refreshes both menus without checking classId, unlike the arrow
                // buttons.
                TimePickerDialog timedialog=new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {
                    @Override
                    public void finish(String date) {
                        tvdate.setText(date);
                        getdaydata();
                        getdata();
                    }
                });
                timedialog.show();
                break;
            case R.id.relayout_table_class://选择班级
                List<String> list = new ArrayList<>();
                // Names are copied in listClass order, so a popup position indexes listClass
                // directly in the callback below.
                for (int i = 0; i < listClass.size(); i++) {
                    list.add(listClass.get(i).getName());
                }
                pophelp = new Popuntilsehelp(this,relayoutclass.getWidth());
                pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(int position) {
                        // Indexes listClass with the popup position; this relies on the list not
                        // changing between opening the popup and choosing an item.
                        classId = listClass.get(position).getId();
                        tvclass.setText(listClass.get(position).getName());
                        getdaydata();
                        getdata();
                    }
                });
                pophelp.changeData(list);
                pophelp.showAsDropDown(relayoutclass);
                break;
            case R.id.image_table_last:
                // Without a class there is nothing to query, so the date is left unchanged and
                // only a prompt is shown.
                if (StringUtil.isBlank(classId)) {
                    toast("请选择班级");
                    break;
                }
                // Replaces the shown date with the string DateUtil.dayFormat derives from it, so
                // the new date becomes the menuDate of the following requests.
                tvdate.setText(DateUtil.dayFormat(tvdate.getText().toString()));
                getdaydata();
                getdata();
                break;
            case R.id.image_table_next:
                if (StringUtil.isBlank(classId)) {
                    toast("请选择班级");
                    break;
                }
                // Same as the previous-day branch, but the new date comes from
                // DateUtil.adddayFormat.
                tvdate.setText(DateUtil.adddayFormat(tvdate.getText().toString()));
                getdaydata();
                getdata();
                break;

            case R.id.tv_table_neweek:// 本周食谱创建编辑
                Bundle bundle = new Bundle();
                // Passes the current week menu, possibly empty, to the editor under request code
                // 2; onActivityResult reloads only on result code 2.
                bundle.putSerializable("bundle", weekmenu);
                toResultActivity(this, NewWeekAct.class, bundle, 2);
                break;
            case R.id.image_week_menu://本周食谱查看原图
                // A null picture means no week menu was loaded, so the tap does nothing.
                if (weekmenu.getPic() != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, ImageActivity.class);
                    intent.putExtra("oneImage", weekmenu.getPic());
                    startActivity(intent);
                }
                break;

            case R.id.tv_table_newday:// 当日食谱创建和编辑
                String isOpen = null;
                // Scans the permission list held statically by HomeAct; if several entries share
                // the name, the last one wins, and if none matches isOpen stays null.
                for (int i = 0; i < HomeAct.listquanxian.size(); i++) {
                    if ("每日菜单".equals( HomeAct.listquanxian.get(i).getName())) {
                        isOpen = HomeAct.listquanxian.get(i).getIsCheck();

                    }
                }
                // Comparing against the literal keeps a null isOpen from throwing, so a missing
                // entry counts as not enabled.
                if("1".equals(isOpen)) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("bundle", daymenu);
                    toResultActivity(this, NewdaykAct.class, bundle1, 3);
                }else{
                    _Toast.show("今日菜单尚未开启!");
                }

                break;

        }

    }

    // 获取班级列表
    private void getgclass() {
        // Builds the class list once on create; addAll appends, so a second call would add every
        // class again.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://menu.example/app/schoolClass/getList", "获取班级", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesClassentity>>() {
                }.getType());
                // A response without a list leaves listClass empty, and the popup then opens with
                // no items.
                if (temp.getList() != null) {
                    listClass.addAll(temp.getList());
                }
            }
        });
        sender.send();
        sender.setContext(this);
    }

    // 获取星期表里的图片地址
    private void getdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        // The date is read from the label at call time, so it always matches what the user sees.
        map.put("menuDate", tvdate.getText().toString());
        map.put("classId", classId);
        HttpSender sender = new HttpSender("https://menu.example/app/menuInfo/getMenuWeek", "获取一周菜单", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // The server returns an empty JSON object when no week menu exists, which resets
                // the entity and shows the create label, default picture and hint text.
                if (data.equals("{}")) {
                    weekmenu = new WeekMenuentity();
                    tvweek.setText("创建");
                    imagebg.setImageResource(R.drawable.cdbg);
                    textwrite.setVisibility(View.VISIBLE);
                } else {
                    // If the parsed entity has no id, neither branch below runs, so the label,
                    // picture and hint keep their previous state.
                    weekmenu = gsonUtil.getInstance().json2Bean(data, WeekMenuentity.class);
                    // An id marks an existing menu, switching the button to edit and hiding the
                    // hint text.
                    if (weekmenu.getId() != null) {
                        tvweek.setText("编辑");
                        ImageLoaderUtil.getInstance().setImagebyurl(weekmenu.getPic(), imagebg);
                        textwrite.setVisibility(View.GONE);
                    }
                }
            }
        });
        sender.send();
        sender.setContext(this);
    }

    /**
     * Loads the day menu for the same class and date; unlike the other requests, no context is set
     * on this sender.
     */
    private void getdaydata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("menuDate", tvdate.getText().toString());
        map.put("classId", classId);
        HttpSender sender = new HttpSender("https://menu.example/app/menuInfo/getMenuDay", "获取一天菜单", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // Every response is parsed as a day menu; an entity without an id means no menu
                // exists for that day.
                daymenu = gsonUtil.getInstance().json2Bean(data, DayMenuentity.class);
                if (daymenu.getId() != null) {
                    tvday.setText("编辑");
                    ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getMorningPic(), imagemor);
                    ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getNoonPic(), imagenoon);
                    ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getNightPic(), imagenight);
                    tvmor.setText("上午点心:"+daymenu.getMorningDescr());
                    tvnoon.setText("午餐:"+daymenu.getNoonDescr());
                    tvnight.setText("晚餐:"+daymenu.getNightDescr());
                } else {
                    tvday.setText("创建");
                    ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getMorningPic(), imagemor);
                    ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getNoonPic(), imagenoon);
                    ImageLoaderUtil.getInstance().setImagebyurl(daymenu.getNightPic(), imagenight);
                    tvmor.setText("");
                    tvnoon.setText("");
                    tvnight.setText("");
                }
            }
        });
        sender.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode, so results from either editor with
        // code 2 reload both menus.
        if (resultCode == 2) {
            getdata();
            getdaydata();
        }
    }

}
