/*
 * Lists the device's videos from MediaStore in a grid and returns the chosen one to the caller.
 * findView calls getData to build list before handing it to SystemVideoAdapter, which tracks the
 * selected index. Tapping the title button reads that index and, when a video is selected,
 * finishes with result code 45 carrying its path and thumbnail path.
 */
package com.evdevex.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.evdevex.adapter.SystemVideoAdapter;
import com.evdevex.entity.SystemVideo;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地视频
 * @ClassName: SelectVideoAct 
 *
 */
public class SelectVideoAct extends BaseActivity implements View.OnClickListener{
	private List<SystemVideo> list;
	private SystemVideoAdapter adapter;
	private GridView m_gv;
	/**
	 * Set only when a video is returned from onClick.
	 */
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video);
		initTitleIcon("选择视频", R.drawable.leftback, 0, 0);
		initTitleText("", "完成");
		findView();
	}
	
	private void findView() {
		m_gv=(GridView)findViewById(R.id.act_select_video_gv);
		// getData must run before the adapter is created, since it is what assigns list.
		getData();
		adapter=new SystemVideoAdapter(this, list);
		m_gv.setAdapter(adapter);
		add.setOnClickListener(this);
	}

	private void getData() {
		list=new ArrayList<SystemVideo>();
		String[] mediaColumns = { MediaStore.Video.Media._ID,    
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,    
                MediaStore.Video.Media.MIME_TYPE,    
                MediaStore.Video.Media.DISPLAY_NAME };    
    	String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,    
                MediaStore.Video.Thumbnails.VIDEO_ID };    
    	// No selection or sort order is given; when the query returns null, list stays empty and
    	// so does the grid.
    	Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);
    	if (cursor != null) {    
            while (cursor.moveToNext()) {    
                int id = cursor.getInt(cursor    
                        .getColumnIndexOrThrow(MediaStore.Video.Media._ID));    
                String thumbPath = null;    
                // One thumbnail query per video, matched on VIDEO_ID; thumbPath stays null when no
                // row matches.
                Cursor thumbCursor = this.managedQuery(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,    
                        thumbColumns,    
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null,    
                        null);    
                if (thumbCursor.moveToFirst()) {    
                    thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));    
                }    
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));    
                String displayName = cursor    
                        .getString(cursor    
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));    
                String mimeType = cursor    
                        .getString(cursor    
                                .getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));    
                String path = cursor.getString(cursor    
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));    
                System.out.println("================="+path+"===thumbPath====="+thumbPath);
                // 只保留有缩略图的视频
                if(!StringUtil.isBlank(thumbPath)){
                	SystemVideo entity=new SystemVideo(id, title, path, "", mimeType, displayName, thumbPath);
                	list.add(entity);
                }
            } 
            cursor.close();    
        }    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_add_click:
			int selected=adapter.getSelect();
			// A negative index means nothing is picked, so the screen stays open and shows a
			// prompt.
			if (selected>=0) {
				path=list.get(selected).getPath();
				Intent intent=new Intent();
				intent.putExtra("path", path);
				intent.putExtra("thumbpath", list.get(selected).getThumbPath());
				// Result code 45 carries the extras "path" and "thumbpath".
				setResult(45, intent);
				finish();
			}else {
				toast("请选择视频");
			}
			break;
		default:
			break;
		}
	}
}
