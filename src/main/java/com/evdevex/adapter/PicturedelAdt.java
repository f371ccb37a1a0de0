/*
 * Shows a list of image paths as preview cells with a close button, following the same tap flow as
 * PictureAdapter but with no resizing and a different path test. Tapping an image opens
 * ImagePreviewAct at that index. Tapping close removes eligible entries and reports the removed
 * path to an optional listener. The files field holds the list reference passed to the
 * constructor.
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.evdevex.juyan.ImagePreviewAct;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PicturedelAdt extends Adapter<String> {

	private OnDelItemClick listener;
	private List<String> files = new ArrayList<String>();

	public PicturedelAdt(BaseActivity activity, List<String> list) {
		super(activity, list, R.layout.picture_list_item2);
		files = list;
	}

	public void setOnDelItemClick(OnDelItemClick listener) {
		this.listener = listener;
	}

	@Override
	public void getview(ViewHolder vh, final int position, final String T) {

		ImageView imageView = vh.getView(R.id.imageView2);
		String path = T;
		if (path.contains("/storage") && !path.contains("file://")) {
			path = "file://" + path;
			ImageLoaderUtil.getInstance().setImage(path, imageView);
		} else {
			ImageLoaderUtil.getInstance().setImagebyurl(path, imageView);
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mactivity, ImagePreviewAct.class);
				intent.putStringArrayListExtra("images", (ArrayList<String>) mlist);
				intent.putExtra("position", position);
				mactivity.startActivity(intent);
			}
		});
		ImageView close = vh.getView(R.id.item_close2);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (T.contains("/storage") || !T.contains("file://")) {
					mlist.remove(position);
					notifyDataSetChanged();
					if (listener != null) {
						listener.Del(T);
					}

					if (files != null && files.size() > 0) {
						files.remove(position);
					}
				}
			}
		});
	}

	public interface OnDelItemClick {
		void Del(String path);
	}
}
