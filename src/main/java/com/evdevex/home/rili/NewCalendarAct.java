/*
 * Creates or edits a schedule entry: title, description, time, one or more target classes and an
 * optional icon, posted to the server in a single request. With a non-blank id in the "bundle"
 * extra, it first loads the entry's details, then fills the fields and the selected class ids, and
 * then loads the icon grid. Without one, it loads the icons at once. The class list is always
 * fetched and feeds the multi-choice class dialog. updatedata checks the fields and, on success,
 * returns result 3 so CalendarAct reloads.
 */
package com.evdevex.home.rili;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.GridImageadapter;
import com.evdevex.dialog.MoreChangeDialog;
import com.evdevex.dialog.time.TimePickerDialog;
import com.evdevex.entity.Calendarentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.MoreChangeObj;
import com.evdevex.entity.NameandIdentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.GridViewInScorllView;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 新的日程表*/
public class NewCalendarAct extends BaseActivity implements View.OnClickListener {

    private EditText edittime, editclass, edittitle, editcontent;
    private GridViewInScorllView gridview;
    /**
     * Icons shown in the grid; a tapped position maps back to an entry here to get iconId.
     */
    private List<NameandIdentity> listicon = new ArrayList<NameandIdentity>();
    /**
     * Non-blank means edit mode; it is also sent as "id" on save.
     */
    private String Calendarid;
    private GridImageadapter gridadapter;
    Calendarentity calendar;
    MoreChangeDialog dialog;
    private List<MesClassentity> listdata = new ArrayList<MesClassentity>();
    private List<String> className = new ArrayList<String>();
    private List<Boolean> ischoosed = new ArrayList<Boolean>();
    /**
     * Class ids sent as classIds; filled either from the detail response or replaced whole by the
     * dialog's selection.
     */
    private List<String> listids = new ArrayList<String>();
    private Popuntilsehelp pophelp;
    /**
     * The entry's existing thumb; the icon callback looks for the grid icon contained in it.
     */
    private String Chooseurl;
    /**
     * Sent as "icon"; stays null if the user never taps an icon and no existing thumb is found.
     */
    private String iconId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcalendar);
        initTitleIcon("新的日程表", R.drawable.leftback, 0, 0);
        initTitleText("", "发送");
        Calendarid = getIntent().getStringExtra("bundle");
        init();
    }

    private void init() {
        edittime = (EditText) findViewById(R.id.edit_newcanleader_time);
        edittime.setOnClickListener(this);
        add.setOnClickListener(this);

        edittitle = (EditText) findViewById(R.id.edit_Calendetail_title);
        editclass = (EditText) findViewById(R.id.edit_Calendetail_name);
        editcontent = (EditText) findViewById(R.id.edit_Calendetail_content);
        editclass.setOnClickListener(this);

        gridview = (GridViewInScorllView) findViewById(R.id.grid_image);
        gridadapter = new GridImageadapter(this, listicon);
        gridview.setAdapter(gridadapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gridadapter.setSelection(position);
                gridadapter.notifyDataSetChanged();
                // Selection is tracked both in the adapter, for highlighting, and in iconId, for
                // the save request.
                iconId = listicon.get(position).getId();
            }
        });

        // Edit mode defers the icon request to the detail callback; a new entry requests icons
        // straight away.
        if (!StringUtil.isBlank(Calendarid)) {
            //编辑修改
            getdata();
        } else {
            getgrid();
        }
        getgclass();
    }


    private void getdata() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", Calendarid);
        HttpSender sender = new HttpSender("https://api.example/app/schedule/getDetailInfo", "获取日程详情", map,
                new MyOnHttpResListener() {

                    @Override
                    public void doSuccess(String data, String name, String info,
                                          int status) {
                        // The icon grid is requested from the detail callback, so icons load only
                        // after the detail response arrives.
                        getgrid();
                        calendar = gsonUtil.getInstance().json2Bean(data, Calendarentity.class);
                        editclass.setText(calendar.getClassName());
                        edittitle.setText(calendar.getTitle());
                        editcontent.setText(calendar.getDescr());
                        edittime.setText(calendar.getDateTime());
                        Chooseurl = calendar.getThumb();
                        // The stored icon id is reused only when the entry has a thumb; otherwise
                        // iconId keeps any tap made so far.
                        if (!StringUtil.isBlank(Chooseurl)) {
                            iconId = calendar.getIcon();
                        }
                        //解析班级名称和id
                        try {
                            JSONObject jObject = new JSONObject(data);
                            // The gradeList text replaces the className value set a few lines
                            // above, so the field shows the server's list of grade names.
                            String names = jObject.getString("gradeList");
                            editclass.setText(names);
                            //获取id
                            JSONObject jo2 = jObject.getJSONObject("gradeArray");
                            // gradeArray.ids holds integers; each is turned into a string so
                            // listids matches the form the dialog returns, e.g. 12 becomes "12".
                            JSONArray ja = jo2.getJSONArray("ids");
                            for (int i = 0; i < ja.length(); i++) {
                                int idi = ja.getInt(i);
                                listids.add(idi + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        sender.send();
        sender.setContext(this);
    }

    //获取图标
    private void getgrid() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://api.example/app/schedule/getIconList", "获取图标", map,
                new MyOnHttpResListener() {

                    @Override
                    public void doSuccess(String data, String name, String info,
                                          int status) {
                        HttpBaseList<NameandIdentity> temp = gsonUtil.getInstance().json2List(data,
                                new TypeToken<HttpBaseList<NameandIdentity>>() {
                                }.getType());
                        // Icons are appended, so the grid holds exactly one server list as long as
                        // getgrid runs once per screen.
                        listicon.addAll(temp.getList());
                        if (!StringUtil.isBlank(Chooseurl)) {
                            for (int i = 0; i < listicon.size(); i++) {
                                // Matching is by substring of the thumb; if several icons match,
                                // the last one in the list stays selected.
                                if (Chooseurl.contains(listicon.get(i).getIcon())) {
                                    gridadapter.setSelection(i);
                                }
                            }
                        }
                        gridadapter.notifyDataSetChanged();
                    }
                }
        );
        sender.send();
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
                        listdata.addAll(temp.getList());
                    }
                }
        );
        sender.send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_Calendetail_name:
                chooseClass(listdata);
                break;
            case R.id.edit_newcanleader_time:
                TimePickerDialog time = new TimePickerDialog(this, false, new TimePickerDialog.TimePickerDismissCallback() {

                    @Override
                    public void finish(String time) {
                        edittime.setText(time);
                    }
                });
                time.show();
                break;
            case R.id.app_add_click:
                updatedata();
                break;
        }
    }

    //修改和发送
    private void updatedata() {

        // The class-id check comes first, so an empty selection is reported before any text field
        // is checked.
        if (listids.size() == 0) {
            toast("请先选择班级");
        } else if (StringUtil.isBlank(edittitle.getText().toString())) {
            _Toast.show("标题不能为空");
        } else if (StringUtil.isBlank(editcontent.getText().toString())) {
            _Toast.show("内容不能为空");
        } else if (StringUtil.isBlank(editclass.getText().toString())) {
            _Toast.show("班级不能为空");
        } else if (StringUtil.isBlank(edittime.getText().toString())) {
            _Toast.show("时间不能为空");
        } else {

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uid", getUserId_2());
            map.put("token", getUserToken());
            map.put("title", edittitle.getText().toString());
            map.put("descr", editcontent.getText().toString());
            map.put("dateTime", edittime.getText().toString());
            // The whole id list goes into the map as one value, which sendPost sends as classIds.
            map.put("classIds", listids);

            // For a new entry this is whatever the extra held, blank or null; a non-blank value
            // names the entry being edited.
            map.put("id", Calendarid);//修改
            map.put("icon", iconId);
            HttpSender sender = new HttpSender("https://api.example/app/schedule/issue", "发布日程", map,
                    new MyOnHttpResListener() {

                        @Override
                        public void doSuccess(String data, String name, String info,
                                              int status) {
                            // The server's info message is shown, then result 3 tells CalendarAct
                            // to reload before this screen closes.
                            _Toast.show(info);
                            //更新列表
                            setResult(3);
                            finish();
                        }
                    }
            );
            sender.sendPost();
            sender.setContext(this);
        }

    }


    private void chooseClass(List<MesClassentity> list) {
        // The dialog is built once and reused, keeping earlier ticks; it is rebuilt only if
        // missing or if its list came out empty, for example when the class request had not yet
        // answered at the first tap.
        if (dialog == null || dialog.list.isEmpty()) {
            dialog = new MoreChangeDialog(this, "班级选择");
            dialog.setList(getList(list));
            dialog.setListener(new MoreChangeDialog.MoreClick() {
                @Override
                public void clickBack(List<String> ids, List<String> names) {
                    String name = "";
                    // The dialog's selection replaces listids, including ids loaded from the
                    // detail response.
                    listids = ids;
                    for (int i = 0; i < names.size(); i++) {
                        name = name + names.get(i) + ",";
                    }
                    // Names are joined with a trailing comma, which is then cut off: ["A", "B"]
                    // gives "A,B," and then "A,B".
                    name = name.substring(0, name.length() - 1);
                    editclass.setText(name);
                }
            });
            dialog.show();
        } else if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Copies each class's id and name into the entries the multi-choice dialog shows, keeping
     * their order.
     */
    List<MoreChangeObj> getList(List<MesClassentity> list) {
        List<MoreChangeObj> list_data = new ArrayList<MoreChangeObj>();
        for (int i = 0; i < list.size(); i++) {
            MesClassentity obj = list.get(i);
            MoreChangeObj bean = new MoreChangeObj(obj.getId(), obj.getName());
            list_data.add(bean);

        }
        return list_data;
    }
}
