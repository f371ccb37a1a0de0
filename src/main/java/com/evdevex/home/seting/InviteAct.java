/*
 * Sends invitations by SMS to teachers or parents, picked by the "bundle" extra ("1" or "2"). The
 * plus icon adds a row with a class field and a phone field. Tapping the class field offers the
 * classes fetched by getdata, and tapping the phone field offers contacts from
 * AndroidUtil.getTelList. The "发送" title button walks every row into the parallel lists listphone
 * and GradeIds and passes them to sendMinvite. On success sendMinvite removes all rows.
 */
package com.evdevex.home.seting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.InviteAdt;
import com.evdevex.entity.ClassandPhoneentity;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.Phoneentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.ListViewInScrollView;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请
 */
public class InviteAct extends BaseActivity implements View.OnClickListener {

    private ImageView imageadd;
    private ListViewInScrollView listview;
    private EditText editcontent;
    private InviteAdt inviteadter;
    private List<ClassandPhoneentity> listdata = new ArrayList<>();
    private List<MesClassentity> listClass = new ArrayList<>();
    /**
     * Parallel to listphone, entry i is the class id for row i, or "" when that row has no class.
     */
    private List<String> GradeIds = new ArrayList<>();
    private List<String> Classlist = new ArrayList<>();
    /**
     * Phone numbers in row order, rebuilt on each send.
     */
    private List<String> listphone = new ArrayList<>();
    private String GradeID;
    private EditText editClass;
    private LinearLayout linearadd;
    /**
     * Contacts shown by the phone picker, loaded in onCreate and again in dialogphone if empty.
     */
    private List<Phoneentity> phones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initTitleIcon("邀请", R.drawable.leftback, 0, 0);
        initTitleText("", "发送");
        init();
        // Replaces the default "1". Besides the label, type sets the message text and is sent as
        // groupid.
        type = getIntent().getStringExtra("bundle");
        if (!StringUtil.isBlank(type)) {
            if (type.equals("1")) {
                tv_type_name.setText("邀请教师 ");
            } else if (type.equals("2")) {
                tv_type_name.setText("邀请家长");
            }
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared before the rows are read, so an earlier send that failed
                // validation leaves nothing behind.
                listphone.clear();
                GradeIds.clear();
                for (int i = 0; i < linearadd.getChildCount(); i++) {
                    View view = linearadd.getChildAt(i);
                    EditText edigrid = (EditText) view.findViewById(R.id.adter_mes_allclass);
                    EditText edphone = (EditText) view.findViewById(R.id.adpter_mes_phone);
                    String name = edigrid.getText().toString().trim();
                    String tel = edphone.getText().toString().trim();
                    // Validation stops at the first blank phone and names its 1-based row. A blank
                    // second row gives "请填写第2个手机号", and nothing is sent.
                    if (StringUtil.isBlank(tel)) {
                        toast("请填写第" + (i + 1) + "个手机号");
                        return;
                    } else {
                        listphone.add(tel);
                    }
                    // A blank class adds "" instead of skipping the row, which keeps GradeIds
                    // index-aligned with listphone.
                    if (StringUtil.isBlank(name)) {
                        GradeIds.add("");
                    } else {
                        // The tag holds the class id that dialog stored, not the visible class
                        // name.
                        GradeIds.add(edigrid.getTag().toString());
                    }

                }
                sendMinvite();
            }
        });
        // Contacts are read once when the screen opens. dialogphone reads them again only if this
        // list came back empty.
        phones = AndroidUtil.getTelList(this);
    }

    TextView tv_type_name;
    String type = "1";

    private void init() {
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        imageadd = (ImageView) findViewById(R.id.image_add);
        editcontent = (EditText) findViewById(R.id.edit_content);
        imageadd.setOnClickListener(this);
        linearadd = (LinearLayout) findViewById(R.id.linear_add_invite);
        editcontent.setVisibility(View.GONE);
        getdata();


    }

    private void sendMinvite() {
        // This is reached only when the screen has no rows, since a row with a blank phone already
        // stopped the send.
        if (listphone.size() == 0) {
            toast("请选择或者填写手机号");
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", getUserId_2());
            map.put("token", getUserToken());
            // Phones and class ids are each sent as a JSON array string, and the server pairs them
            // by position.
            map.put("mobiles", gsonUtil.getInstance().toJson(listphone));
            map.put("classIds", gsonUtil.getInstance().toJson(GradeIds));
            // The message text depends on type. "1" selects the teacher text, and any other value
            // selects the parent text.
            map.put("content", type.equals("1") ? "我们正在邀请教师来使用" : "我们正在邀请家长来使用");
            map.put("groupid", type);
            HttpSender httpSender = new HttpSender("https://www.school.example/app/publicModule/sendMinvite",
                    "发送邀请", map, new MyOnHttpResListener() {
                @Override
                public void doSuccess(String data, String name, String info, int status) {
                    _Toast.show(info);
                    // After a successful send every row is removed, so the next invitation starts
                    // empty.
                    linearadd.removeAllViews();

                }
            });
            httpSender.sendPost();
            httpSender.setContext(this);

        }
    }

    /**
     * Inflates one invitation row and appends it to linearadd. The row's own delete icon removes
     * just that row.
     */
    private void addview() {
        final View view = getLayoutInflater().inflate(R.layout.adapter_invite_view, null);
        final EditText edigrid = (EditText) view.findViewById(R.id.adter_mes_allclass);
        final EditText edphone = (EditText) view.findViewById(R.id.adpter_mes_phone);
        ImageView delete = (ImageView) view.findViewById(R.id.image_invite_del);
        // An empty tag marks "no class chosen" until dialog replaces it with a class id.
        edigrid.setTag("");
        edigrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit = (EditText) v;
                dialog(edit);
            }
        });
        edphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editphone = (EditText) v;
                dialogphone(editphone);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                linearadd.removeView(view);
            }
        });
        linearadd.addView(view);

    }

    @Override
    public void onClick(View v) {
        Popuntilsehelp pophelp = null;
        switch (v.getId()) {
            case R.id.edit_mes_allclass:
                //班级选择
                pophelp = new Popuntilsehelp(this, editClass.getWidth());
                pophelp.changeData(Classlist);
                pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
                    @Override
                    public void onPopupWindowItemClick(int position) {
                        editClass.setText(Classlist.get(position));
                        GradeID = listClass.get(position).getId();
                    }
                });
                pophelp.showAsDropDown(editClass);
                break;
            // The plus icon adds one row per tap, with no upper limit.
            case R.id.image_add:
                //加号
                addview();

                break;

        }
    }

    private void getdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender httpSender = new HttpSender("https://www.school.example/app/schoolClass/getList",
                "获取班级列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {

                HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(data,
                        new TypeToken<HttpBaseList<MesClassentity>>() {
                        }.getType());
                // listClass is filled only by a non-empty reply. An empty one leaves the class
                // picker with no choices.
                if (temp != null && temp.getList() != null && temp.getList().size() > 0) {
                    listClass.addAll(temp.getList());
                }
            }
        });
        httpSender.send();
    }

    private void dialogphone(final EditText edit) {
        // Reads the contacts again in case they were not available when onCreate ran.
        if (phones.size() == 0) {
            phones = AndroidUtil.getTelList(self);
        }
        final String[] items = new String[phones.size()];
        for (int i = 0; i < items.length; i++) {
            // Each choice reads "people:phone", and the click handler splits on ":" to keep only
            // the number.
            items[i] = phones.get(i).getPeople() + ":" + phones.get(i).getPhone();
        }
        new AlertDialog.Builder(this).setTitle("选择电话").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].contains(":")) {
                    // Index 1 of the split is the part after the first ":", which is the phone
                    // number in the built format.
                    edit.setText(items[which].split(":")[1]);
                } else {
                    edit.setText(items[which]);
                }
                dialog.cancel();
            }
        }).setNegativeButton("取消", null).show();
    }


    private void dialog(final EditText edit) {
        // items keeps the order of listClass, so the chosen index which also finds the matching
        // class id.
        final String[] items = new String[listClass.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = listClass.get(i).getName();

        }
        new AlertDialog.Builder(this).setTitle("选择班级").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                edit.setText(items[which]);
                // The id is stored as the tag, and the send handler reads it into GradeIds.
                edit.setTag(listClass.get(which).getId());
                dialog.cancel();
            }
        }).setNegativeButton("取消", null).show();
    }
    //联系人


    public static final String[] PHONES_PROJECTION = new String[]{
            "display_name", "data1", "photo_id", "contact_id"};

    public static final int PHONES_DISPLAY_NAME_INDEX = 0;

    public static final int PHONES_NUMBER_INDEX = 1;

    public static final int PHONES_PHOTO_ID_INDEX = 2;

    public static final int PHONES_CONTACT_ID_INDEX = 3;
}
