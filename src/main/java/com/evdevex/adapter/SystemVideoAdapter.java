/*
 * Shows video entries in a grid of square thumbnails, each with a single-choice check button. A
 * stored thumbnail path is loaded through ImageLoaderUtil; otherwise a frame is taken from the
 * video file itself. select holds the chosen position, or -1 for none, and can be read or set from
 * outside. Tapping a check button moves the selection and redraws every cell.
 */
package com.evdevex.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdevex.entity.SystemVideo;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.ImageLoaderUtil;

import java.io.IOException;
import java.util.List;

public class SystemVideoAdapter extends Adapter<SystemVideo>{

	private int select = -1;
	
	public SystemVideoAdapter(BaseActivity activity, List<SystemVideo> list) {
		super(activity, list, R.layout.adapter_systemvideo);
	}
	
	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public void getview(ViewHolder vh, final int position, SystemVideo T) {
		ImageView m_pic = vh.getView(R.id.adapter_systemvideo_pic);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_pic.getLayoutParams();
		// For example, if getScreenSize returns 1080 and 5 dp is 15 px, the side is 1080 / 3 - 15
		// = 345 px; the integer division truncates before the subtraction.
		params.height = AndroidUtil.getScreenSize(mactivity, 1) / 3 - AndroidUtil.dp2px(5);
		// Width copies height so the cell is square.
		params.width = params.height;
		Button m_check = vh.getView(R.id.adapter_systemvideo_check);
		
		if (StringUtil.isBlank(T.getThumbPath())) {
			if(!StringUtil.isBlank(T.getPath())){
				// The frame is read on the calling thread during binding, once for every bind of a
				// cell that has no thumbnail.
				MediaMetadataRetriever media = new MediaMetadataRetriever(); 
				media.setDataSource(T.getPath());  
				// getFrameAtTime with no arguments lets the platform choose which frame to return;
				// the retriever is released right afterwards.
				Bitmap bitmap = media.getFrameAtTime();
				try {
					// The catch is there because release is declared to throw IOException in the
					// SDK this code compiles against.
					media.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
				System.out.println("======="+"T.getPath()========="+T.getPath()+"==="+bitmap);
				m_pic.setImageBitmap(bitmap);
			}
		} else {
			ImageLoaderUtil.getInstance().setImage("file://" + T.getThumbPath(), m_pic);
		}
		
		// Both states are set explicitly because cells are reused, so a recycled cell must not
		// keep the previous position's selection.
		if (select == position) {
			m_check.setSelected(true);
		} else {
			m_check.setSelected(false);
		}
		
		m_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select = position;
				notifyDataSetChanged();
			}
		});
	}
}
