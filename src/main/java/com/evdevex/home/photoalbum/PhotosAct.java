/*
 * Shows a paged list of album entries for one month or one picked day, optionally filtered by
 * class. Users can pull to refresh, load more, step between months, pick a class, or open another
 * screen from the title button. Every filter change resets ppage to 1, empties the list and calls
 * getdata. getdata posts the current ppage, ClassId, dateInfo and dateTime, then appends the
 * returned page to listdata, the same list the adapter was built on. getclass runs once at start
 * and fills listclass and classes in matching order, so one popup position yields both a name and
 * an id.
 */
package com.evdevex.home.photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.PhotoAdatper;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.Phclassentity;
import com.evdevex.entity.Phlistentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册首页
 *
 */
public class PhotosAct extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    private EditText className;
    private RelativeLayout relayout;
    private AbPullToRefreshView pullview;
    private PhotoAdatper adapter;
    private ListView listview;
    private Popuntilsehelp pophelp;
    /**
     * Index i of classes holds the name of listclass entry i, and the class popup relies on that
     * pairing to turn a tapped position into an id.
     */
    private List<Phclassentity> listclass = new ArrayList<Phclassentity>();
    private List<String> classes = new ArrayList<String>();
    /**
     * Backing list of PhotoAdatper; getdata appends each page here and then calls
     * notifyDataSetChanged.
     */
    private List<Phlistentity> listdata = new ArrayList<Phlistentity>();
    /**
     * Taken from the "bundle" extra; "1" swaps the title icon and makes the title button open
     * MyCollectAct instead of NewPhotoAct.
     */
    private String type;
    /**
     * One-based page sent as "page" alongside "limit"; a third load-more after a refresh sends "4"
     * and "10".
     */
    private int ppage = 1;
    private int ppagesize = 10;
    /**
     * Stays null until a class is picked in the popup, so the first requests send a null classId.
     */
    private String ClassId;
    /**
     * Month label value sent as "dateInfo"; the arrow buttons step it through DateUtil.
     */
    private String dateInfo;
    /**
     * Full value returned by the date picker; while non-blank, getdata sends it and blanks
     * dateInfo, and the month arrows reset it to "" so the month is used again.
     */
    private String dateTime;
    TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        type = getIntent().getStringExtra("bundle");
        if (type.equals("1")) {
            initTitleIcon("相册", R.drawable.icon_home, 0, R.drawable.mysc);
            // Only in mode "1" is the right title icon resized to 50 by 50 dp.
            ImageView iv_right = (ImageView) findViewById(R.id.app_title_iv2_right);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtil.dp2px(50), AndroidUtil.dp2px(50));
            iv_right.setLayoutParams(params);
        } else {
            initTitleIcon("相册", R.drawable.icon_home, 0, R.drawable.icon_headhua);
        }
        // init must run first because getdata's callback uses pullview and adapter, which init
        // creates.
        init();
        getclass();
        getdata();
    }

    /**
     * Builds the list header with the month bar, arrows and class selector, wires pull-to-refresh
     * and all click listeners, and attaches the adapter over listdata.
     */
    private void init() {
        View headview = LayoutInflater.from(PhotosAct.this).inflate(R.layout.head_photo, null);
        if (getUserInfo().getGroupid().equals("1")) {// 家长身份隐藏顶部选择栏
            headview.findViewById(R.id.relauout_top_ph).setVisibility(View.GONE);
        }
        tv_time = (TextView) headview.findViewById(R.id.tv_notice_time);
        // dateInfo and the label start from the same current-month value, so the first request
        // matches what is shown.
        dateInfo = DateUtil.getMonthNow();// 相册默认显示当前月份
        tv_time.setText(DateUtil.getMonthNow());
        add.setOnClickListener(this);// 标题栏右侧按钮
        className = (EditText) headview.findViewById(R.id.edit_ph_class);
        relayout = (RelativeLayout) headview.findViewById(R.id.relauout_top_ph);
        pullview = (AbPullToRefreshView) findViewById(R.id.pullview_photo);
        pullview.setOnFooterLoadListener(this);
        pullview.setOnHeaderRefreshListener(this);
        className.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.list_photo);
        // The header is added before setAdapter, which older Android releases require.
        listview.addHeaderView(headview);
        adapter = new PhotoAdatper(PhotosAct.this, listdata);
        listview.setAdapter(adapter);
        headview.findViewById(R.id.relauout_top_ph).setOnClickListener(this);
        if (getUserInfo().getGroupid().equals("1")) {// 家长身份隐藏顶部选择栏
            relayout.setVisibility(View.GONE);
        }
        headview.findViewById(R.id.imageview_notice_last).setOnClickListener(this);
        headview.findViewById(R.id.imageview_notice_next).setOnClickListener(this);
        tv_time.setOnClickListener(this);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Clearing the adapter and resetting to page 1 makes the fresh page replace, rather than
        // follow, the old rows.
        ppage = 1;
        adapter.clear();
        getdata();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page is advanced before the request and never rolled back, so an empty page is not
        // asked for again.
        ppage++;
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageview_notice_last://上一个月
            // Clearing dateTime makes getdata filter by the new month again instead of a
            // previously picked day.
            dateInfo = DateUtil.dateFormat(dateInfo);
            dateTime = "";
            tv_time.setText(dateInfo);
            adapter.clear();
            ppage = 1;
            getdata();
            break;
        case R.id.tv_notice_time://按日期查找
            TimePickerDialog timedialog = new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {

                @Override
                public void finish(String times) {
                    String time = times;
                    // A value with three dash-separated parts "a-b-c" is cut to "a-b" for
                    // dateInfo; any other value is kept whole.
                    if (!StringUtil.isBlank(time) && time.contains("-")) {
                        String[] ds = time.split("-");
                        if (ds != null && ds.length == 3) {
                            time = ds[0] + "-" + ds[1];
                        }
                    }

                    dateInfo = time;
                    // Keeping the full pick in dateTime means getdata sends an empty dateInfo and
                    // filters by this value.
                    dateTime = times;
                    tv_time.setText(times);// 选择时间后,tv_time显示哪个日期
                    ppage = 1;
                    adapter.clear(); //先清理下界面
                    listdata.clear();
                    getdata();
                }
            });
            timedialog.show();
            break;
        case R.id.imageview_notice_next://下一个月
            dateInfo = DateUtil.adddateFormat(dateInfo);
            dateTime = "";
            tv_time.setText(dateInfo);
            adapter.clear();
            ppage = 1;
            getdata();
            break;
        case R.id.app_add_click:
            // Outside mode "1", NewPhotoAct is started with request code 2, which onActivityResult
            // pairs with result code 35.
            if (type.equals("1")) {
                toActivity(this, MyCollectAct.class);
            } else {
                // 创建
                toResultActivity(this, NewPhotoAct.class, 2);
            }
            break;
        case R.id.edit_ph_class:
            // A new popup is built on each tap from the current classes, so it is empty until
            // getclass's response has arrived; it is as wide as relayout and drops down under it.
            pophelp = new Popuntilsehelp(PhotosAct.this, relayout.getWidth());
            pophelp.changeData(classes);
            pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {

                @Override
                public void onPopupWindowItemClick(int position) {
                    pophelp.dismiss();
                    className.setText(classes.get(position));
                    // The same position in listclass gives the id; onHeaderRefresh then reloads
                    // page 1 under the new class.
                    ClassId = listclass.get(position).getId();
                    onHeaderRefresh(pullview);
                }
            });

            pophelp.showAsDropDown(relayout);

            break;
        default:
            break;
        }

    }

    /**
     * Fetches the user's classes once, appends them to listclass, and then appends each name to
     * classes in the same order.
     */
    private void getclass() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://www.photo-app.example/app/schoolClass/getList", "相册的班级", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                HttpBaseList<Phclassentity> temp = gsonUtil.getInstance().json2List(data,
                        new TypeToken<HttpBaseList<Phclassentity>>() {
                        }.getType());
                // A null list leaves both lists empty, so the class popup shows no entries.
                if (temp.getList() != null) {
                    listclass.addAll(temp.getList());
                }
                for (int i = 0; i < listclass.size(); i++) {
                    classes.add(listclass.get(i).getName());
                }
            }
        });
        sender.send();
    }

    /**
     * Posts the current paging and filter state and appends the returned entries; both pull
     * spinners are stopped on every success path.
     */
    private void getdata() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("page", String.valueOf(ppage));
        map.put("limit", String.valueOf(ppagesize));
        map.put("classId", ClassId);
        // Only one of month or day reaches the server: dateInfo is blanked whenever dateTime is
        // set.
        map.put("dateInfo", !StringUtil.isBlank(dateTime) ? "" : dateInfo);
        map.put("dateTime", dateTime);
        // Parents (group "1") also send their child's id.
        if (getUserInfo().getGroupid().equals("1")) {
            // 如果是家长,则传入孩子的id
            map.put("studentId", daShared.getChildId() + "");
        }
        HttpSender sender = new HttpSender("https://www.photo-app.example/app/imagesInfo/getList", "相册列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                // A literal "{}" body means no more data: show a toast and stop both spinners
                // without touching the list.
                if (data.equals("{}")) {
                    toast("么有数据了");
                    pullview.onFooterLoadFinish();
                    pullview.onHeaderRefreshFinish();
                } else {
                    HttpBaseList<Phlistentity> temp = gsonUtil.getInstance().json2List(data,
                            new TypeToken<HttpBaseList<Phlistentity>>() {
                            }.getType());
                    // A non-empty page is appended; a null, list-less or empty result only shows a
                    // toast.
                    if (temp != null && temp.getList() != null && temp.getList().size() > 0) {
                        listdata.addAll(temp.getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        toast("暂无数据");
                    }
                    pullview.onFooterLoadFinish();
                    pullview.onHeaderRefreshFinish();
                }
            }
        });
        sender.send();
        sender.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 with result 35 comes back from NewPhotoAct and triggers a reload from page 1.
        if (requestCode == 2 && resultCode == 35) {
            onHeaderRefresh(pullview);
        }
    }

}
