/*
 * Shows one staff member's details and lets the user reassign their classes and position. onCreate
 * reads an id and a type from the intent, binds the views, then starts two independent requests.
 * One fills the detail fields and seeds ClassIds. The other loads all school classes into
 * listclassdata and into Classlist, the options for the class dialog. Picking a position fetches
 * job titles, whose dialog sets Cid, while the class dialog replaces ClassIds. Submitting sends
 * the class change for teachers, chaining to the position change when a group was chosen, and
 * managers go straight to the position change, which ends the screen with result 3.
 */
package com.evdevex.home.seting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.dialog.MoreChangeDialog;
import com.evdevex.entity.MesClassentity;
import com.evdevex.entity.MoreChangeObj;
import com.evdevex.entity.NameandIdentity;
import com.evdevex.entity.Teacherentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;
import com.evdevex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**教师详情
 * @类名 TeacherDetailsAct
 */

public class TeacherDetailsAct extends BaseActivity implements View.OnClickListener{

    private RoundImageView head;
    /**
     * tvwork shows the position text; tvclass shows the selected class names joined by commas.
     */
    private TextView tvname, tvschool, tvtype, tvtypetime, tvclass, tvwork;
    private LinearLayout linear;
    /**
     * Created lazily on the first class click and reused afterwards, so one instance serves every
     * opening.
     */
    MoreChangeDialog dialog;
   private  Teacherentity teacherentity;
    /**
     * Both come from the intent extras "bundle" and "type"; type "teacher" selects the teacher
     * endpoints and any other value the manager endpoints, and it must not be null since equals is
     * called on it.
     */
    private String teacherid, type;
    /**
     * Job titles of the currently chosen group; cleared before each fetch in dialog.
     */
    private List<NameandIdentity> listdata = new ArrayList<>();
    //班级
    private List<MesClassentity> listclassdata = new ArrayList<>();
    /**
     * Options shown in the class dialog, one per class in listclassdata.
     */
    private List<MoreChangeObj> Classlist = new ArrayList<>();
    /**
     * Entries of the position popup; index 0 maps to group id "3" and index 1 to "2" in onClick.
     */
    private List<String> list = new ArrayList<>();
    //班级id
    private List<String> ClassIds = new ArrayList<>();
    /**
     * Cid is the chosen job id and GroupId the chosen group id; both stay null until a position is
     * picked and are reset to null when the job dialog is cancelled.
     */
    private String Cid, GroupId;//职位id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_details);
        initTitleIcon("教师详情", R.drawable.leftback, 0, 0);
        // Both extras are read before init because init already tests type to hide the class row.
        teacherid = getIntent().getStringExtra("bundle");
        type = getIntent().getStringExtra("type");
        init();
        // The two requests run independently; changework resolves class names from listclassdata,
        // so names are only found once the class list has arrived.
        getdata();
        getClassdata();
    }

    private void getdata() {
        String url;
        // Example: type "teacher" asks the teacher endpoint for this id; "manager" or any other
        // value asks the manager endpoint.
        if (type.equals("teacher")) {
            url = "https://www.api-host.example/app/teacher/getOne";
        } else {
            url = "https://www.api-host.example/app/manager/getOne";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", teacherid);
        HttpSender sender = new HttpSender(url, "详细信息", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info,int code) {
                // Concatenating with "" turns a null field into the text "null" and a non-string
                // value into its text before it is shown.
                teacherentity = gsonUtil.getInstance().json2Bean(result,Teacherentity.class);
                ImageLoaderUtil.getInstance().setImagebyurl(teacherentity.getIcon(),head);
                tvname.setText(teacherentity.getName()+"");
                tvschool.setText(""+teacherentity.getSchool()+"");
                tvtype.setText(teacherentity.getIsCheck()+"");
                tvtypetime.setText(""+teacherentity.getCreatetime()+"");
                tvclass.setText(teacherentity.getGradeList());
                // The current grade id becomes the starting selection, so submitting without
                // opening the class dialog sends it back unchanged.
                ClassIds.add(teacherentity.getGradeId());
                tvwork.setText(teacherentity.getCname());
            }
        });
        sender.send();
        sender.setContext(this);
    }

    private void init() {
        list.add("管理者");
        list.add("教师");
        tvname = (TextView) findViewById(R.id.tv_teacherchange_name);
        tvschool = (TextView) findViewById(R.id.tv_teacherchange_school);
        tvtype = (TextView) findViewById(R.id.tv_teacherchange_type);
        tvtypetime = (TextView) findViewById(R.id.tv_teacherchange_tytime);
        tvwork = (TextView) findViewById(R.id.tv_teacherchange_work);
        tvclass = (TextView) findViewById(R.id.tv_teacherchange_class);
        head = (RoundImageView) findViewById(R.id.image_teacher_head);
        linear = (LinearLayout) findViewById(R.id.linear_manger);
        tvwork.setOnClickListener(this);
        linear.setOnClickListener(this);
        tvclass.setOnClickListener(this);
        findViewById(R.id.ll_teach_class).setOnClickListener(this);
        findViewById(R.id.tv_teacher_pass).setOnClickListener(this);
        // Non-teacher records hide the class row; it only reappears when a position with group "2"
        // is confirmed.
        if (!type.equals("teacher")) {
            linear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_teach_class:
            case R.id.tv_teacherchange_work:
                // Both the position text and the teach-class row open the popup, and only when the
                // signed-in user's group id is "3"; for anyone else the click does nothing.
                if (getUserInfo().getGroupid().equals("3")) {
                    Popuntilsehelp popuntilsehelp = new Popuntilsehelp(this, tvwork.getWidth());
                    popuntilsehelp.changeData(list);
                    popuntilsehelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
                        @Override
                        public void onPopupWindowItemClick(int position) {
                            // Example: tapping the first entry requests job titles for group "3"
                            // and sets GroupId to "3"; tvwork shows the entry's text at once,
                            // before the titles arrive.
                            if (position == 0) {
                                dialog("3");
                                GroupId = "3";
                            } else {
                                dialog("2");
                                GroupId = "2";
                            }
                            tvwork.setText(list.get(position));
                        }
                    });
                    popuntilsehelp.showAsDropDown(tvwork);
                }
                break;
            case R.id.linear_manger:
            case R.id.tv_teacherchange_class:
                if (getUserInfo().getGroupid().equals("3")) {
                    if (dialog == null) {
                        dialog = new MoreChangeDialog(self, "班级选择");
                    }
                    // A click while the dialog is open closes it instead of reopening it.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    } else {
                        dialog.setList(Classlist);
                        dialog.setHeight(AndroidUtil.getScreenSize(self, 2) * 2 / 3);
                        dialog.show();
                        // The listener is set again on every opening, so only the latest one
                        // receives the selection.
                        dialog.setListener(new MoreChangeDialog.MoreClick() {
                            @Override
                            public void clickBack(List<String> result, List<String> result_s) {
                                // Example: chosen names ["A","B"] build "A,B," and the trailing
                                // comma is cut to give "A,B"; an empty selection leaves the label
                                // as it was but still sets ClassIds to the empty result.
                                String callName = "";
                                for (int i = 0; i < result_s.size(); i++) {
                                    callName += result_s.get(i) + ",";
                                }
                                if (!StringUtil.isBlank(callName)) {
                                    callName = callName.substring(0, callName.length() - 1);
                                    tvclass.setText(callName);
                                }
                                ClassIds = result;
                            }
                        });
                    }

                }
                break;
            case R.id.tv_teacher_pass:
                // Teachers save classes first, and changeteacher goes on to changework only if a
                // position was chosen; managers only send the position change.
                if (type.equals("teacher")) {
                    changeteacher();
                } else {
                    changework();

                }
                break;
        }
    }

    private void getClassdata() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        HttpSender sender = new HttpSender("https://www.api-host.example/app/schoolClass/getList", "获取班级列表", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info,int code) {
                HttpBaseList<MesClassentity> temp = gsonUtil.getInstance().json2List(result, (new TypeToken<HttpBaseList<MesClassentity>>() {
                }.getType()));
                // An empty or missing list leaves listclassdata and Classlist untouched.
                if (temp == null || temp.getList() == null || temp.getList().size() <= 0) {
                } else {
                    listclassdata.addAll(temp.getList());
                    // Each loaded class becomes a dialog option carrying its id and name, in the
                    // order the server returned them.
                    for (int i = 0; i < listclassdata.size(); i++) {
                        Classlist.add(new MoreChangeObj(listclassdata.get(i).getId(), listclassdata.get(i).getName()));
                    }

                }
            }
        });
        sender.send();
    }


    /**
     * id is the group id chosen in the popup, "3" or "2", and is sent as groupid.
     */
    private void dialog(String id) {
        // Cleared first so titles of a previously chosen group do not mix with the new ones.
        listdata.clear();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupid", id);
        HttpSender sender = new HttpSender("https://www.api-host.example/app/userInfo/getUserType", "获取会员类型", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info,int code) {
                HttpBaseList<NameandIdentity> temp = gsonUtil.getInstance().json2List(result, (new TypeToken<HttpBaseList<NameandIdentity>>() {
                }.getType()));
                listdata.addAll(temp.getList());
                // The job dialog opens only when at least one title came back; with none, no
                // dialog appears and GroupId keeps the value set by the popup.
                if (listdata == null || listdata.size() <= 0) {

                } else {
                    gupdatedata(listdata);
                }

            }
        });
        sender.send();
        sender.setContext(this);
    }

    /**
     * Shows a non-cancelable single-choice dialog of the job titles; the list must be non-empty
     * because its first entry is preselected.
     */
    private void gupdatedata(final List<NameandIdentity> list) {
        final String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getName();
        }
        // Index 0 is preselected, so confirming without tapping keeps the first title's id.
        Cid = (list.get(0).getId());
        new AlertDialog.Builder(this).setTitle("选择职位").setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping index 2 shows that title in tvwork and sets Cid to its id.
                tvwork.setText(items[which]);
                Cid = (list.get(which).getId());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clearing both makes changeteacher skip changework, although tvwork still shows
                // the chosen text.
                GroupId = null;//取消:不改职位
                Cid = null;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Confirming a new position wipes the class selection, and the class row is shown
                // only for group "2".
                tvclass.setText("");
                ClassIds.clear();
                linear.setVisibility(GroupId.equals("2") ? View.VISIBLE : View.GONE);
            }
        }).setCancelable(false).show();

    }

    //修改老师
    private void changeteacher() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", teacherid);
        // The selected ids are sent as a JSON array of strings.
        map.put("classIds", gsonUtil.getInstance().toJson(ClassIds));
        HttpSender sender = new HttpSender("https://www.api-host.example/app/teacher/changeClass", "cnmcnmcnmcnmcnmcnm", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info,int code) {
                // With a confirmed position the position change follows and closes the screen
                // itself; otherwise the screen closes here with result 3 so the teacher list
                // reloads.
                if (!StringUtil.isBlank(GroupId)) {
                    changework();
                } else {
                    _Toast.show(info);
                    setResult(3);
                    finish();
                }
            }
        });
        sender.sendPost();
        sender.setContext(this);
    }

    //改职位
    private void changework() {
        String url;
        if (type.equals("teacher")) {
            url = "https://www.api-host.example/app/teacher/changeJob";
        } else {
            url = "https://www.api-host.example/app/manager/changeJob";
        }
        // Turns each selected id into an id/name pair by looking it up in listclassdata; ids not
        // found there are left out, e.g. ClassIds ["7"] with class 7 named "A" gives
        // [{"id":"7","name":"A"}].
        List<ClassNameId> data = new ArrayList<>();
        for (int i = 0; i < ClassIds.size(); i++) {
            ClassNameId datat = new ClassNameId();
            for (int j = 0; j < listclassdata.size(); j++) {
                if (listclassdata.get(j).getId().equals(ClassIds.get(i))) {
                    datat.setId(listclassdata.get(j).getId());
                    datat.setName(listclassdata.get(j).getName());
                    data.add(datat);
                }
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("id", teacherid);
        // GroupId and Cid are still null here when a manager submits without picking a position.
        map.put("groupid", GroupId);
        map.put("cid", Cid);
        map.put("classIds", gsonUtil.getInstance().toJson(data));
        HttpSender sender = new HttpSender(url, "改编职位", map, new MyOnHttpResListener() {
            @Override
            public void doSuccess(String result, String method, String info,int code) {
                _Toast.show(info);
                // Result 3 makes TeacherSetAct reload its list when it started this screen with
                // request code 2.
                setResult(3);
                finish();
            }
        });
        sender.sendPost();
    }

    /**
     * Id/name pair that Gson serializes into the classIds payload of changework.
     */
    private class ClassNameId {
        private String id;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
