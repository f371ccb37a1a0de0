/*
 * Shows each student's sign status for one class on one day and lets the user change it for one
 * student or for the whole class. The class id, date and class name come from the intent. getdata
 * loads the students for ClassId and dates into listdata and shows their count in a header row.
 * Picking a new date in the dialog updates dates and reloads. Tapping a student opens ChooseCqlAct
 * with type "2" and the student id, while the sign-all row opens it with type "1" and the class
 * id. Either way, a result code of 100 triggers a reload.
 */
package com.evdevex.home.bookletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.CqlAdapter;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.TodaySignentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 今日出勤率
 */
public class JtcqlAct extends BaseActivity implements View.OnClickListener {
    private TextView tvtjnumb, tvcnm, tvdate;
    private RelativeLayout relaLayoutty, relativeLayout;
    private ListViewInScrollView listview;
    private CqlAdapter cqladapter;

    /**
     * Comes from the intent extra "bundle".
     */
    private String ClassId;
    /**
     * Starts as the passed date and is replaced by each date picked in the dialog. tvdate shows
     * the same value, and its text is what gets sent to ChooseCqlAct.
     */
    private String dates;

    private List<TodaySignentity> listdata = new ArrayList<TodaySignentity>();
    private TextView tvtjname;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jtcql);
        initTitleIcon("今日出勤率", R.drawable.leftback, 0, 0);
        ClassId=getIntent().getStringExtra("bundle");
        dates=getIntent().getStringExtra("date");
        name=getIntent().getStringExtra("classname");
        init();
        getdata();
    }

    private void init() {
        tvdate = (TextView) findViewById(R.id.tv_riliman_time);
        tvdate.setOnClickListener(this);
        tvdate.setText(dates);
        relativeLayout = (RelativeLayout) findViewById(R.id.relayout_mes_time);
        relativeLayout.setOnClickListener(this);
        tvtjname = (TextView) findViewById(R.id.tv_name_tj);

        relaLayoutty = (RelativeLayout) findViewById(R.id.relayout_tongyi);
        relaLayoutty.setOnClickListener(this);

        // The header is inflated separately and added with addHeaderView, so it takes list
        // position 0; its count text is reached through tvtjnumb.
        View view = getLayoutInflater().inflate(R.layout.view_head_cql, null);
        tvtjnumb = (TextView) view.findViewById(R.id.tv_ti_numb);
        tvcnm= (TextView) view.findViewById(R.id.tv_name_cnm);
        tvcnm.setText(name);

        listview = (ListViewInScrollView) findViewById(R.id.list_jtcql);
        listview.addHeaderView(view);

        cqladapter = new CqlAdapter(this, listdata);
        listview.setAdapter(cqladapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 is the header, so rows are shifted by one: tapping position 3 edits
                // listdata.get(2).
                if (position != 0) {
                    Intent intent = new Intent(JtcqlAct.this, ChooseCqlAct.class);
                    intent.putExtra("id", listdata.get(position - 1).getId());
                    intent.putExtra("date", tvdate.getText().toString());
                    intent.putExtra("type", "2");
                    startActivityForResult(intent, 100);
                }
            }
        });
    }


    //获取数据
    private void getdata() {
        // Cleared before each request because the callback only appends; without this, reloads
        // after a date change or a sign would stack rows.
        listdata.clear();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("classId", ClassId);
        map.put("dateTime", dates);
        HttpSender sender = new HttpSender("https://school.example/app/eventSign/getStudentsSign", "获取出勤率", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        // An empty-object body is treated as no students and only resets the count
                        // text.
                        if (data.equals("{}")) {
                            tvtjnumb.setText("0人");
                        } else {
                            HttpBaseList<TodaySignentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<TodaySignentity>>() {
                            }.getType());
                            listdata.addAll(temp.getList());
                            // Hands the same listdata object to the adapter after it has been
                            // filled.
                            cqladapter.setMlist(listdata);
                            if (listdata != null && listdata.size() > 0) {
                                // The count is the number of rows returned, e.g. 25 students gives
                                // "25人".
                                tvtjnumb.setText(listdata.size() + "人");
                            } else {
                                tvtjnumb.setText("0人");
                            }
                        }
                    }


                });
        sender.send();
        sender.setContext(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relayout_mes_time://查看日历

                // The picked time string goes straight into the label and dates, and getdata then
                // reloads for that date.
                TimePickerDialog tiDialog = new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {
                    @Override
                    public void finish(String time) {
                        tvdate.setText(time);
                        dates = time;
                        getdata();
                    }
                });
                tiDialog.show();
                break;
            case R.id.relayout_tongyi://一键签到
                Intent intent = new Intent(this, ChooseCqlAct.class);
                intent.putExtra("id", ClassId);
                intent.putExtra("date", tvdate.getText().toString());
                intent.putExtra("type", "1");
                // Request codes 100 and 200 lead to the same reload, because onActivityResult
                // looks only at the result code.
                startActivityForResult(intent, 200);
                break;
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is what ChooseCqlAct sets after a successful submit; backing out returns the
        // cancelled code, so no reload happens.
        if(resultCode==100){
            //刷新数据
            getdata();
        }
    }
}
