/*
 * Loads the students of the class passed as id, lets the user tick them one by one or all at once,
 * and returns the ticked ones to the caller. Each student's selection is stored on the entity
 * itself as isclick, with "1" meaning ticked. Because of that, the adapter and the select-all box
 * share state through the same list. The done button walks the adapter's list, copies the ticked
 * entries into listchoose, and finishes with result code 10 and the list under "list", which
 * ConCreatnameAct reads in onActivityResult.
 */
package com.evdevex.home.bookletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.ChooseStuadter;
import com.evdevex.entity.MesStudentsentity;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until._Toast;
import com.evdevex.until.gsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点名册-选择学生
 */
public class ChooseStudentAct extends BaseActivity {
    private ListView listcs;
    private ChooseStuadter chooseadter;
    private CheckBox cball;
    /**
     * list is the same object handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<MesStudentsentity> list = new ArrayList<MesStudentsentity>();
    /**
     * Filled only in Choosedate, just before the screen finishes.
     */
    private List<MesStudentsentity> listchoose = new ArrayList<MesStudentsentity>();

    private String ClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_student);
        initTitleIcon("选择学生", R.drawable.leftback, 0, 0);
        initTitleText("", "完成");
        ClassId=getIntent().getStringExtra("id");
        init();
    }

    private void init() {
        listcs = (ListView) findViewById(R.id.list_choosestudent);
        chooseadter = new ChooseStuadter(this, list);
        listcs.setAdapter(chooseadter);

        cball= (CheckBox) findViewById(R.id.cb_all);
        cball.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sets every loaded student to "1" or "2"; unchecking the box clears all ticks,
                // including ones the user set by hand.
                if (isChecked){
                    for (int i=0;i<list.size();i++){
                        list.get(i).setIsclick("1");
                        chooseadter.notifyDataSetChanged();
                    }
                }else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsclick("2");
                        chooseadter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Requested after the adapter is attached so the response can notify it.
        getdata();

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Choosedate();
            }
        });
    }

    private void Choosedate(){
        for (int i=0;i<chooseadter.getList().size();i++){
            // A null isclick counts as unticked, so students the user never touched are left out.
            if (chooseadter.getList().get(i).getIsclick()!=null&&chooseadter.getList().get(i).getIsclick().equals("1"))
                listchoose.add(chooseadter.getList().get(i));
        }

        Intent intent = new Intent(this, ConCreatnameAct.class);
        // Sender and receiver both use the key "list"; the receiver reads it back with
        // getSerializableExtra.
        intent.putCharSequenceArrayListExtra("list", (ArrayList) listchoose);
        // ConCreatnameAct checks only that data is non-null and the request code, not this result
        // code 10.
        setResult(10, intent);
        finish();
    }
    private void getdata() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUserId_2());
        map.put("token", getUserToken());
        map.put("classId",  ClassId);
        HttpSender sender = new HttpSender("https://school.example/app/student/getSelectList", "获取学生", map,
                new MyOnHttpResListener() {
                    @Override
                    public void doSuccess(String data, String name, String info, int status) {
                        // The server's empty-object body is treated as a class with no students
                        // and is handled before any parsing.
                        if(data.equals("{}")) {
                            _Toast.show("本班没有学生！");
                        }else {
                            HttpBaseList<MesStudentsentity> temp = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<MesStudentsentity>>() {
                            }.getType());
                            // When the parsed list is empty, the server's info message is shown
                            // instead.
                            if (temp != null && temp.getList().size() > 0) {
                                list.addAll(temp.getList());
                                chooseadter.notifyDataSetChanged();
                            } else {
                                _Toast.show(info);
                            }
                        }
                    }
                });
        sender.send();
        sender.setContext(this);
    }

}
