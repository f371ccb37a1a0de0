/*
 * Lists every local image path from MediaStore, newest first, in a grid. Tapping a tile toggles it
 * in the selection, up to the maximum number passed in the intent. The adapter redraws the check
 * marks from the selected list. OK returns that list to the caller and closes the screen; back
 * leaves without a result.
 */
package com.evdevex.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdevex.adapter.Adapter;
import com.evdevex.adapter.ViewHolder;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选本机图片：传入 intent_max_num，返回 intent_selected_picture（本地路径的 ArrayList）
 */
public class SelectPictureActivity extends BaseActivity {
    public static final String INTENT_MAX_NUM = "intent_max_num";
    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";

    /**
     * Filled once in onCreate, in the order of the query. Grid positions index straight into this
     * list.
     */
    private final List<String> pictures = new ArrayList<>();
    /**
     * Paths in the order they were tapped. OK returns this list as it stands, and it may be empty.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxNum;
    private Adapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        // Without the extra, only one picture can be chosen.
        maxNum = getIntent().getIntExtra(INTENT_MAX_NUM, 1);
        loadPictures();

        GridView grid = (GridView) findViewById(R.id.gridview);
        adapter = new Adapter<String>(this, pictures, R.layout.grid_item_picture) {
            @Override
            public void getview(ViewHolder vh, int position, String path) {
                ImageLoaderUtil.getInstance().setImage("file://" + path, vh.getView(R.id.iv));
                ImageView check = vh.getView(R.id.check);
                check.setImageResource(selected.contains(path) ? R.drawable.icon_checkon : R.drawable.icon_check);
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // A second tap on a selected picture deselects it, even when the limit has been
                // reached.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxNum) {
                    toast("最多选择" + maxNum + "张图片");
                } else {
                    selected.add(path);
                }
                // A full redraw refreshes every visible check mark from the selected list.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(INTENT_SELECTED_PICTURE, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** 本机图片，新的在前 */
    private void loadPictures() {
        // Only the DATA column is requested, sorted by DATE_ADDED in descending order.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null, and the grid then stays empty.
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            pictures.add(c.getString(0));
        }
        c.close();
    }
}
