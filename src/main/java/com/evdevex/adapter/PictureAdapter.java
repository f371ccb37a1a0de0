/*
 * Binds a list of image path strings into square cells, loading each path through ImageLoaderUtil
 * and letting the user open a full-screen preview or remove the entry. The cell's side length
 * comes from the constructor, or defaults to 75 dp converted to pixels. Removal edits the shared
 * list in place, redraws the list, tells an optional OnDelItemClick listener and sends a broadcast
 * so other components can react.
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdevex.juyan.ImagePreviewAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.AndroidUtil;
import com.evdevex.until.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends Adapter<String> {

	private OnDelItemClick listener;
	/**
	 * Width and height of each cell's image container in pixels, applied on every bind.
	 */
	private int wh;

	public PictureAdapter(BaseActivity activity, List<String> list, int wh) {
		super(activity, list, R.layout.picture_list_item);
		this.wh = wh;
	}

	public PictureAdapter(BaseActivity activity, List<String> list) {
		super(activity, list, R.layout.picture_list_item);
		this.wh = AndroidUtil.dp2px(75);
	}

	public void setOnDelItemClick(OnDelItemClick listener) {
		this.listener = listener;
	}

	@Override
	public void getview(ViewHolder vh, final int position, final String T) {
		RelativeLayout rl_content = vh.getView(R.id.rl_image);
		rl_content.getLayoutParams().width = wh;
		rl_content.getLayoutParams().height = wh;

		ImageView imageView = vh.getView(R.id.imageView);
		String path = T;
		if (path.contains("/storage") || !path.contains("file://")) {
			path = "file://" + path;
			ImageLoaderUtil.getInstance().setImage(path, imageView);
		} else {
			ImageLoaderUtil.getInstance().setImagebyurl(path, imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mactivity, ImagePreviewAct.class);
				// The cast requires the backing list to be an ArrayList, otherwise a
				// ClassCastException is thrown when the image is tapped.
				intent.putStringArrayListExtra("images", (ArrayList<String>) mlist);
				intent.putExtra("position", position);
				mactivity.startActivity(intent);
			}
		});
		ImageView close = vh.getView(R.id.item_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only strings that took the setImage branch above can be removed; for every other
				// entry the close button does nothing.
				if(!T.contains("/storage") && T.contains("file://"))
					return;
				// The position is the one captured at bind time; removing by index shifts the
				// later entries, and notifyDataSetChanged rebinds them so their listeners get
				// fresh positions.
				mlist.remove(position);
				notifyDataSetChanged();
				if (listener != null) {
					listener.Del(T);
				}
				Intent intent =new Intent() ;
				intent.setAction("ccccnm") ;
				mactivity.sendBroadcast(intent) ;
			}
		});
	}

	public interface OnDelItemClick {
		void Del(String path);
	}
}
