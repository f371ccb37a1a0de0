/*
 * Loads the class list for the current user and shows it as a drop-down. getAllClass fills two
 * parallel lists, the class objects and their display names, with an "all" entry in front.
 * showDialog builds the popup from the names and maps a tapped position back to the object passed
 * to clickClassBack. Until getAllClass has succeeded, showDialog only shows a toast.
 */
package com.evdevex.juyan.base;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.evdevex.entity.ClassListObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.until.gsonUtil;
import com.evdevex.view.Popuntilsehelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：BaseSchoolAc
 */

public class BaseSchoolAc extends BaseActivity {
    protected List<String> list_class;
    protected List<ClassListObj> list_class_obj;
    /** 获取所有班级 */
    protected void getAllClass() {

        baseMap.clear();
        baseMap.put("uid", getUserId_2());
        baseMap.put("token", getUserToken());

        HttpSender sender = new HttpSender("https://www.notes.example/app/schoolClass/getList", "获取所有班级", baseMap, new MyOnHttpResListener(){
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                final HttpBaseList<ClassListObj> list_b = gsonUtil.getInstance().json2List(data, new TypeToken<HttpBaseList<ClassListObj>>() { }.getType());
                // On an empty or unparsable response both lists keep their previous values and
                // allClassBack is not called.
                if (list_b != null && list_b.getList() != null && list_b.getList().size() > 0) {
                    list_class_obj = list_b.getList();
                    list_class=new ArrayList<>();
                    // An entry with an empty id and the name 全部 goes in at index 0 before the
                    // names are copied, so index i in list_class always matches index i in
                    // list_class_obj, and a popup position can index the objects directly.
                    ClassListObj obj=new ClassListObj();
                    obj.setId("");
                    obj.setName("全部");
                    list_class_obj.add(0, obj);

                    for(int i=0;i<list_class_obj.size();i++){
                        list_class.add(list_class_obj.get(i).getName());
                    }

                    allClassBack(list_class_obj);//获取到班级列表
                }
            }
        });
        sender.send();
    }

    protected void allClassBack(List<ClassListObj> list_class_obj){

    }

    Popuntilsehelp pophelp;

    protected void showDialog(View view) {
        if (list_class == null || list_class.size() == 0) {
            toast("暂无班级信息");
        } else {
            // The popup takes the anchor view's width so it lines up under it.
            pophelp= new Popuntilsehelp(BaseSchoolAc.this, view.getWidth());

            pophelp.changeData(list_class);
            pophelp.setOnPopupWindowClickListener(new Popuntilsehelp.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(int position) {
                    clickClassBack(list_class_obj.get(position));
                }
            });
            pophelp.showAsDropDown(view);
        }
    }

    /** 点击某个班级的回调 */
    protected void clickClassBack(ClassListObj obj){

    }
}
