/*
 * A cascading wheel picker over a flat area list read from shared preferences, in which each
 * AreaObj points to its parent through sub. In country mode only the first wheel shows, listing
 * entries whose sub is "0". Otherwise wheel one lists the children of countryId, wheel two the
 * children of the chosen first entry, and wheel three the children of the chosen second entry.
 * onCreate runs init before getCountry and initOne, because init finds the wheels and getCountry
 * builds the lists that initOne feeds to them. Confirming hands the selected names and ids to
 * CityWheelBack.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.evdevex.dialog.time.CityWheelAdapter;
import com.evdevex.dialog.time.OnWheelChangedListener;
import com.evdevex.dialog.time.WheelView;
import com.evdevex.entity.AreaObj;
import com.evdevex.juyan.R;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;
import com.evdevex.until._Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 封装三级滑动选择<br>
 * 回调返回两个数组 前面是name 后面是id
 * <p/>
 */

public class CountryDialog extends Dialog {

    WheelView wv_first, wv_two, wv_three;
    /**
     * Each name list stays index-aligned with the AreaObj list of the same level, so one wheel
     * index picks both the label and the entity.
     */
    private List<String> mProvinceDatas, mCityDatas, mAreaDatas;
    private List<AreaObj> list_country, list_city, list_area;
    List<AreaObj> list_all;
    /**
     * The current selection per level. Wheel listeners update it, and each initX seeds it with the
     * first entry; it stays null until set.
     */
    String name1, name2, name3;
    String ids1, ids2, ids3;
    CityWheelBack back;
    /**
     * When true, only the first wheel is shown, listing entries whose sub is "0". Otherwise the
     * first wheel lists the children of countryId.
     */
    boolean isCountry;
    String countryId;//需要制定国家

    public CountryDialog(Context context, boolean isCountry) {
        super(context, R.style.ActionSheetDialogStyle);
        this.isCountry = isCountry;
    }

    /**
     * Must be called before the dialog is first shown, because onCreate reads countryId while
     * building the first wheel.
     */
    public void setCountryId(String id) {
        countryId = id;
    }

    public void setChangListenBack(CityWheelBack back) {
        this.back = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_three_wheel);
        init();
        getCountry();
        if (isCountry) {
            wv_two.setVisibility(View.GONE);
            wv_three.setVisibility(View.GONE);
        }
        initOne();
    }

    //这里初始化数据
    private void getCountry() {
        list_all = DataSharedPreference.AreaInfo.getAreaInfo();
        // On a missing or empty list, mProvinceDatas stays null, so initOne shows a toast and
        // fills no wheel.
        if (list_all == null || list_all.size() == 0) {
            return;
        }
        mProvinceDatas = new ArrayList<String>();
        list_country = new ArrayList<AreaObj>();
        if (isCountry) {
            for (int i = 0; i < list_all.size(); i++) {
                if (list_all.get(i).getSub().equals("0")) {
                    list_country.add(list_all.get(i));
                    mProvinceDatas.add(list_all.get(i).getName());
                }
            }
        } else {
            // The lower-level lists are created only in this branch, and initTwo and initThree use
            // them, so those two run only when isCountry is false, as initOne ensures.
            mCityDatas = new ArrayList<String>();
            mAreaDatas = new ArrayList<String>();
            list_city = new ArrayList<AreaObj>();
            list_area = new ArrayList<AreaObj>();
            for (int i = 0; i < list_all.size(); i++) {
                AreaObj obj = list_all.get(i);
                // If countryId is null, equals is false for every entry, so the first wheel comes
                // out empty.
                if (obj.getSub().equals(countryId)) {
                    list_country.add(obj);
                    mProvinceDatas.add(obj.getName());
                }
            }
        }
    }

    private void initOne() {
        if (mProvinceDatas == null || mProvinceDatas.size() == 0) {
            _Toast.show("获取数据失败1");
            return;
        }
        wv_first.setAdapter(new CityWheelAdapter(mProvinceDatas));
        wv_first.setCyclic(false);
        wv_first.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes both mProvinceDatas and list_country, which were filled in the
                // same order.
                ids1 = list_country.get(newValue).getId();
                name1 = list_country.get(newValue).getName();
                // 只选国家时没有下级滚轮
                if (!isCountry) {
                    initTwo(ids1);
                }
            }
        });//给滑轮设置监听
        // In cascade mode the first entry is preselected and its children loaded at once, so all
        // three levels hold values even if the user never scrolls. Country mode leaves ids1 and
        // name1 null until a scroll or the confirm fallback.
        if (!isCountry) {
            ids1 = list_country.get(0).getId();
            name1 = list_country.get(0).getName();
            initTwo(list_country.get(0).getId());
        }

    }

    private void initTwo(String id) {
        // Rebuilt on each call, keeping only entries whose sub equals the chosen parent id; for
        // example, choosing an entry with id 12 fills wheel two with every entry whose sub is 12.
        mCityDatas.clear();
        list_city.clear();
        for (int i = 0; i < list_all.size(); i++) {
            AreaObj obj = list_all.get(i);
            if (obj.getSub().equals(id)) {
                list_city.add(obj);
                mCityDatas.add(obj.getName());
            }
        }
        // With no children, it returns before touching wv_two, ids2 or name2, so they keep the
        // values from the previous parent and wheel three is not reloaded.
        if (mCityDatas == null || mCityDatas.size() == 0) {
            _Toast.show("获取数据失败2");
            return;
        }
        wv_two.setAdapter(new CityWheelAdapter(mCityDatas));
        wv_two.setCyclic(false);
        wv_two.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ids2 = list_city.get(newValue).getId();
                name2 = list_city.get(newValue).getName();
                initThree(ids2);
            }
        });
        // Choosing a new parent resets this level to its first child and cascades down to wheel
        // three.
        ids2 = list_city.get(0).getId();
        name2 = list_city.get(0).getName();
        initThree(list_city.get(0).getId());
    }

    private void initThree(String id) {
        mAreaDatas.clear();
        list_area.clear();
        for (int i = 0; i < list_all.size(); i++) {
            AreaObj obj = list_all.get(i);
            if (obj.getSub().equals(id)) {
                list_area.add(obj);
                mAreaDatas.add(obj.getName());
            }
        }
        // The same early return as in initTwo applies here: ids3 and name3 keep their earlier
        // values when the chosen entry has no children.
        if (mAreaDatas == null || mAreaDatas.size() == 0) {
            _Toast.show("获取数据失败3");
            return;
        }
        wv_three.setAdapter(new CityWheelAdapter(mAreaDatas));
        wv_three.setCyclic(false);

        wv_three.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                ids3 = list_area.get(newValue).getId();
                name3 = list_area.get(newValue).getName();

            }
        });
        ids3 = list_area.get(0).getId();
        name3 = list_area.get(0).getName();

    }


//初始化基本控件事件

    private void init() {
        wv_first = (WheelView) findViewById(R.id.wv_first);
        wv_two = (WheelView) findViewById(R.id.wv_two);
        wv_three = (WheelView) findViewById(R.id.wv_three);
        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (back != null) {
                    String[] names, ids;
                    if (isCountry) {
                        // In country mode name1 is null until the first wheel moves, so confirming
                        // without scrolling falls back to the first listed entry.
                        if (StringUtil.isBlank(name1) && list_country != null && list_country.size() > 0) {
                            ids1 = list_country.get(0).getId();
                            name1 = list_country.get(0).getName();
                        }
                        names = new String[]{name1};
                        ids = new String[]{ids1};
                    } else {
                        // Cascade mode always sends three-element arrays, with names and ids in
                        // the same order from the top level down.
                        names = new String[]{name1, name2, name3};
                        ids = new String[]{ids1, ids2, ids3};
                    }
                    back.back(names, ids);
                }
                dismiss();
            }
        });
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // Widening the window to the full display width makes the bottom-anchored sheet span the
        // screen.
        getWindow().getAttributes().width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // screenHeight / 100 is integer division done before scaling: a 1920-pixel height gives 19
        // * 2.5 = 47.5, cast to 47, and the lone country wheel gets 57.
        int textSize = (int) (screenHeight / 100 * 2.5);// 滚轮文字大小
        if (isCountry) {
            wv_first.TEXT_SIZE = textSize + 10;
        } else {
            wv_first.TEXT_SIZE = textSize;
            wv_two.TEXT_SIZE = textSize;
            wv_three.TEXT_SIZE = textSize;
        }

    }


    /**
     * Receives arrays of length one in country mode or three otherwise, with each name and its id
     * at matching indexes.
     */
    public interface CityWheelBack {
        public void back(String[] name, String[] ids);
    }

}
