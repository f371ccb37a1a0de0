/*
 * Shows videos, each with a thumbnail that plays on tap and a close icon. Where the thumbnail
 * comes from depends on videourl. A blank or very short value makes it grab a frame from the local
 * video, a value with a scheme goes to the URL loader, and a bare path is turned into a file URI.
 * Closing a row removes it from the adapter's list and sends a broadcast.
 */
package com.evdevex.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.evdevex.entity.Videoentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.VideoViewPlayerAct;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends Adapter<Videoentity> {
    private List<Videoentity> files = new ArrayList<Videoentity>();
    private OnDelItemClick listener;

    public VideoAdapter(BaseActivity activity, List<Videoentity> data) {
        super(activity, data, R.layout.video_list_item);
        files = data;
    }

    public void setOnDelItemClick(OnDelItemClick listener) {
        this.listener = listener;
    }

    @Override
    public void getview(ViewHolder viewHolder, final int position, final Videoentity T) {
        ImageView imageView = viewHolder.getView(R.id.imageViewvideo);
        String path=T.getVideourl();
        // Paths shorter than five characters count as blank, so "" or "abc" both fall back to a
        // frame taken from the local file at getVideo(); if no frame can be made, the image view
        // is left unchanged.
        if(StringUtil.isBlank(path)||path.length()<5) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(T.getVideo(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }else{
            if(path.contains("://")){
                ImageLoaderUtil.getInstance().setImagebyurl2(path, imageView);
            }else {
                path="file://" + path;
                ImageLoaderUtil.getInstance().setImage(path, imageView);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = T.getVideo();
                if (!StringUtil.isBlank(path)) {
                    // 直接播放
                    Intent intent = new Intent(mactivity, VideoViewPlayerAct.class);
                    intent.putExtra("bundle", path);
                    // "sdk" is true for any path not starting with "http": "/sdcard/v.mp4" gives
                    // true, and a path starting with http gives false.
                    intent.putExtra("sdk", !path.startsWith("http"));

                    mactivity.startActivity(intent);
                }
            }
        });
        ImageView close = viewHolder.getView(R.id.item_closevideo);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; notifyDataSetChanged then rebinds the
                // rows, so the later rows get listeners with their new positions.
                mlist.remove(position);
                notifyDataSetChanged();
                Intent intent = new Intent();
                // The broadcast carries no extras, so receivers of this action learn only that a
                // row was closed.
                intent.setAction("ccccnm");
                mactivity.sendBroadcast(intent);

            }
        });
    }

    public interface OnDelItemClick {
        public void Del(Videoentity item);
    }
}
