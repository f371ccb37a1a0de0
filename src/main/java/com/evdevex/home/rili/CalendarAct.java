/*
 * Shows a month-by-month list of schedule entries that pages and refreshes from a server,
 * optionally filtered by class. Every reload goes through onHeaderRefresh, which resets the page,
 * clears listdata and calls getdata; the month arrows, the month picker, the class dropdown and a
 * successful return from NewCalendarAct all use it. getdata sends the current page, the label's
 * month text and classId, then appends the results and ends both pull indicators. Users whose
 * group id is "1" see the list only: the class chooser is hidden and both the add button and item
 * taps do nothing.
 */
package com.evdevex.home.rili;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.CalendarAdt;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.Calendarentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.DateUtil;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/* 日程表*/
public class CalendarAct extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

    private AbPullToRefreshView pullview;
    private ListViewInScrollView list;
    private ImageView imagelast, imagenext;
    private TextView tvcaleadertime;
    /**
     * Holds every page loaded so far for the current month and class; the adapter reads this same
     * list, so it is cleared rather than replaced.
     */
    private List<Calendarentity> listdata = new ArrayList<Calendarentity>();
    private CalendarAdt adapter;
    /**
     * Last month text picked in the time dialog; the label itself is what requests read.
     */
    private String strdata;
    private Popuntilsehelp pophelp;
    private EditText editclassname;
    /**
     * Class choices for the dropdown, with an "all" entry at index 0 whose empty id clears the
     * filter.
     */
    private List<MesClassentity> listClass = new ArrayList<MesClassentity>();
    /**
     * Starts null, so the first request sends no class filter; set only from the dropdown.
     */
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Group "1" gets no right-hand title icon, matching the read-only handling in init.
        if (getUserInfo().getGroupid().equals("1")) {
            initTitleIcon("日程表", R.drawable.icon_home, 0, 0);
        } else {
            initTitleIcon("日程表", R.drawable.icon_home, 0, R.drawable.icon_headhua);
        }
        init();
        getdata();
        getgclass();
    }

    private void init() {
        if (getUserInfo().getGroupid().equals("1")) {
            // Group "1" never sees the class chooser, so classId stays null for them.
            findViewById(R.id.relayout_choose_class).setVisibility(View.GONE);
        }
        imagelast = (ImageView) findViewById(R.id.image_calendar_last);
        imagenext = (ImageView) findViewById(R.id.image_calendar_next);
        imagelast.setOnClickListener(this);
        imagenext.setOnClickListener(this);
        editclassname = (EditText) findViewById(R.id.edit_classname);
        editclassname.setOnClickListener(this);
        pullview = (AbPullToRefreshView) findViewById(R.id.pullview_rili);
        list = (ListViewInScrollView) findViewById(R.id.list_rili);
        tvcaleadertime = (TextView) findViewById(R.id.tv_caleader_time);
        // The label doubles as request state: getdata sends its text as dateInfo.
        tvcaleadertime.setText(DateUtil.getMonthNow());

        tvcaleadertime.setOnClickListener(this);
        pullview.setOnHeaderRefreshListener(this);
        pullview.setOnFooterLoadListener(this);

        adapter = new CalendarAdt(this, listdata);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!getUserInfo().getGroupid().equals("1")) {
                    // The tapped row is marked in the adapter only for users outside group "1".
                    adapter.setPosition(position);
                }

            }
        });
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!getUserInfo().getGroupid().equals("1")) {
                    // Request code 2 is the one onActivityResult checks, so a saved entry brings
                    // the list back here to be reloaded.
                    toResultActivity(CalendarAct.this, NewCalendarAct.class, "", 2);
                }
            }
        });

    }

    private void getdata() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        // page is moved only by onFooterLoad (+1) and onHeaderRefresh (reset to 1); each page
        // holds up to 10 rows.
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(10));
        map.put("classId", classId);
        map.put("dateInfo", tvcaleadertime.getText().toString());
        HttpSender sender = new HttpSender("https://api.example/app/schedule/getList", "日程列表数据", map,
                new MyOnHttpResListener() {

                    @Override
                    public void doSuccess(String data, String name, String info,
                                          int status) {
                        // A "{}" body means no data; nothing is parsed and the refresh indicators
                        // are simply stopped.
                        if (data.equals("{}")) {
                            pullview.onHeaderRefreshFinish();
                            pullview.onFooterLoadFinish();
                        } else {
                            HttpBaseList<Calendarentity> temp = gsonUtil.getInstance().json2List(data,
                                    new TypeToken<HttpBaseList<Calendarentity>>() {
                                    }.getType());
                            // Rows are appended, never replaced, so loading more grows the list; a
                            // reset must go through onHeaderRefresh to clear it first.
                            if (temp.getList() != null && temp.getList().size() > 0) {
                                listdata.addAll(temp.getList());
                            }
                        }
                        // Both indicators are stopped whichever gesture started the request, so an
                        // empty or full page never leaves a spinner running.
                        pullview.onHeaderRefreshFinish();
                        pullview.onFooterLoadFinish();
                        adapter.notifyDataSetChanged();
                    }
                }
        );
        sender.send();
        sender.setContext(this);
    }

    //获取班级
    private void getgclass() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://api.example/app/schoolClass/getList", "获取班级", map,
                new MyOnHttpResListener() {

                    @Override
                    public void doSuccess(String data, String name, String info,
                                          int status) {
                        HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(data,
                                new TypeToken<HttpBaseList<MesClassentity>>() {
                                }.getType());
                        // The "all" entry is added only when the server returns a list, and at
                        // index 0 so the server's classes follow it in order.
                        if (temp.getList() != null) {
                            MesClassentity obj = new MesClassentity();
                            obj.setId("");
                            obj.setName("全部");
                            listClass.add(0, obj);
                            listClass.addAll(temp.getList());
                        }
                    }
                }
        );
        sender.send();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Loading more asks for the next page and appends it; if that page is empty, the list
        // stays as it was.
        page++;
        getdata();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // The page must be reset and the rows cleared before the request, or the new month or
        // class would be appended to the old rows.
        page = 1;
        listdata.clear();
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_classname:
                List<String> list = new ArrayList<String>();
                // Dropdown rows map one-to-one with listClass, so the clicked position indexes
                // listClass directly.
                for (int i = 0; i < listClass.size(); i++) {
                    list.add(listClass.get(i).getName());
                }
                pophelp = new Popuntilsehelp(this, editclassname.getWidth());
                pophelp.changeData(list);
                pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(int position) {
                        editclassname.setText(listClass.get(position).getName());
                        // Picking "all" sets classId to the empty string, which is sent as the
                        // class filter on the next request.
                        classId = listClass.get(position).getId();
                        onHeaderRefresh(pullview);

                    }
                });
                pophelp.showAsDropDown(editclassname);
                break;
            case R.id.image_calendar_last:
                // The back arrow rewrites the label through DateUtil.dateFormat, then reloads so
                // the list matches the new month.
                tvcaleadertime.setText(DateUtil.dateFormat(tvcaleadertime.getText().toString()));
                onHeaderRefresh(pullview);
                break;
            case R.id.tv_caleader_time:
                TimePickerDialog timedialog = new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {

                    @Override
                    public void finish(String date) {
                        // Only the first seven characters of the picked value are kept, giving the
                        // month-level text the list request expects.
                        strdata = date.substring(0, 7);
                        tvcaleadertime.setText(strdata);
                        onHeaderRefresh(pullview);
                    }
                });
                timedialog.show();
                break;
            case R.id.image_calendar_next:
                // The forward arrow shifts the label through DateUtil.adddateFormat, then reloads
                // like the back arrow.
                tvcaleadertime.setText(DateUtil.adddateFormat(tvcaleadertime.getText().toString()));
                onHeaderRefresh(pullview);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // NewCalendarAct sets result 3 after a successful save; any other result, such as backing
        // out, leaves the list as it is.
        if (requestCode == 2 && resultCode == 3) {
            onHeaderRefresh(pullview);
        }
    }
}
