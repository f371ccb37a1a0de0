/*
 * Shows up to three area lists backed by CityChangeAdapter, and can fetch the full area list from
 * the server into preferences. The launching intent supplies the title and, through "isTrue",
 * whether only the first list is used. init binds the adapters to the list fields. getService is a
 * separate path that requests the area data and stores it.
 */
package com.evdevex.juyan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evdevex.adapter.CityChangeAdapter;
import com.evdevex.entity.AreaObj;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.DataSharedPreference;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityChangeAc extends BaseActivity {

    ListView lv_one, lv_two, lv_three;
    private CityChangeAdapter adapter1, adapter2, adapter3;
    private List<AreaObj> list_country;
    private List<AreaObj> list_city;
    private List<AreaObj> list_area;
    /**
     * Comes from the "isTrue" extra. When it is true, only lv_one stays visible and adapter2 and
     * adapter3 are never created.
     */
    boolean isCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_city_chage);
        String title = getIntent().getStringExtra("title");
        // This has to be read before init(), because init() branches on it.
        isCountry = getIntent().getBooleanExtra("isTrue",false);
        initTitleIcon(title, 1, 0, 0);
        initTitleText("", "确定");
        init();
    }

    void init() {
        lv_one = (ListView) findViewById(R.id.lv_one);
        lv_two = (ListView) findViewById(R.id.lv_two);
        lv_three = (ListView) findViewById(R.id.lv_three);
        if(isCountry){
            lv_two.setVisibility(View.GONE);
            lv_three.setVisibility(View.GONE);
        }else {
            adapter2 = new CityChangeAdapter(this, list_city);
            adapter3 = new CityChangeAdapter(this, list_area);
            lv_two.setAdapter(adapter2);
            lv_three.setAdapter(adapter3);
        }
        adapter1 = new CityChangeAdapter(this, list_country);
        lv_one.setAdapter(adapter1);
    }
    void getService(String id){
        // The id is added to the shared baseMap, so any entries already in that map go out with
        // the request.
        baseMap.put("id",id);
        HttpSender sender = new HttpSender("https://www.app-host.example/app/publicModule/getAllArea","获取区域列表",baseMap,new MyOnHttpResListener(){
            @Override
            public void doSuccess(String json, String method, String message, int status_code) {
                // A blank response is dropped, and the stored area info keeps its previous value.
                if(!StringUtil.isBlank(json)){
                    try {
                        // only save the data if it parses as JSON
                        new JSONObject(json);

                        DataSharedPreference.AreaInfo.saveAreaInfo(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        sender.send();
    }
}
