/*
 * Lets an activity get a video, show its thumbnail, play it on tap and upload it. getVideo starts
 * either capture or a picker activity for a result. The activity then passes its onActivityResult
 * arguments to getLocalityVideo, which reads the chosen path from the media store into the static
 * filePath and binds the thumbnail. The click handler and uploadVideo both read filePath when they
 * run, so they use the latest selection.
 */
package com.evdevex.until;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evdevex.dialog.ActionSheetDialog;
import com.evdevex.home.SelectVideoAct;
import com.evdevex.http.HttpSender;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.tool.StringUtil;
import com.evdevex.view.VideoViewPlayerAct;

import java.io.File;

public class VideoUtils {

    /**
     * Uses request code 100 for the capture intent and 201 for SelectVideoAct; the caller's
     * onActivityResult must pass these codes on unchanged.
     */
    public static void getVideo(final BaseActivity self) {
        new ActionSheetDialog(self)
                .builder()
                .addSheetItem("去录像", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(
                                        "android.media.action.VIDEO_CAPTURE");
                                intent.setAction("android.media.action.VIDEO_CAPTURE");
                                self.startActivityForResult(intent, 100);
                            }
                        })
                .addSheetItem("选择手机中的视频",
                        ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent intent=new Intent(self,SelectVideoAct.class);
                                self.startActivityForResult(intent, 201);
                            }
                        }).show();
    }


    /**
     * Last chosen video path, shared by all callers and kept between calls; a result that yields
     * no row leaves the previous path in place.
     */
    private static String filePath;

    /**
     * 处理本地返回的视频数据
     */
    public static String getLocalityVideo(BaseActivity self, int requestCode, int resultCode, Intent data, ImageView m_pic) {
        // Only codes 200 and 201 with RESULT_OK are handled; anything else, including a capture
        // result under code 100, returns whatever filePath already holds.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            Uri uri = data.getData();
            Cursor cursor = self.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read: its _ID selects the micro thumbnail, and its DATA
                // column gives the file path.
                if (cursor.moveToNext()) {
                    int video_id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));//视频路径


                    Log.i("=====视频格式=======" + filePath, "");
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(self.getContentResolver(), video_id, MediaStore.Video.Thumbnails.MICRO_KIND, null);

                    setImageview(self, bitmap, m_pic);

                    cursor.close();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 201) {
            Uri uri = data.getData();
            Cursor cursor = self.getContentResolver().query(uri, new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA}, null, null, null);
            int id = 0;
            if (cursor != null) {
                // Scans every row, keeping the last non-blank path and the last positive id; for
                // rows with ids 5 then 9, id ends at 9 and the thumbnail comes from video 9.
                while (cursor.moveToNext()) {
                    int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)); // 获取视频ID
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    if (!StringUtil.isBlank(path)) {
                        filePath = path;
                    }
                    if (videoId > 0)
                        id = videoId;
                }
                cursor.close();

                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(self.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                // With no thumbnail, the method shows a toast and returns null, even though
                // filePath may already hold the new path.
                if (bitmap == null) {
                    _Toast.show("获取本地视频失败，请录像吧");
                    return null;
                }
                setImageview(self, bitmap, m_pic);
            } else {
                _Toast.show("视频格式错误!");
            }
        }

        return filePath;
    }

    /**
     * The click listener reads filePath when tapped, not when bound, so a later selection changes
     * which video an earlier thumbnail plays.
     */
    private static void setImageview(final BaseActivity self, Bitmap bitmap, ImageView m_pic) {

        m_pic.setImageBitmap(bitmap);
        m_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(self, VideoViewPlayerAct.class);
                intent.putExtra("bundle", filePath).putExtra("sdk", true);
                self.startActivity(intent);
            }
        });
    }

    /**
     * 上传视频
     */
    private static void uploadVideo(BaseActivity activity, String id, String url, final OnGetVideoId callback) {
        HttpSender hs = new HttpSender(url, "上传视频", new com.evdevex.http.MyOnHttpResListener() {
            @Override
            public void doSuccess(String data, String name, String info, int status) {
                System.out.println("===========" + data);
            }

            @Override
            public void doFailure(String data, String name, String info, int status) {
                super.doFailure(data, name, info, status);
                _Toast.show(info);
            }
        });
        // A blank path shows a toast; a path whose file does not exist sends nothing and shows no
        // message.
        if (StringUtil.isBlank(filePath)) {
            _Toast.show("视频不能为空");
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                // The file is attached under an empty field name and posted with the activity as
                // context.
                hs.addFile("", file);
                hs.setContext(activity);
                hs.send(HttpSender.HttpMode.Post);
            }
        }

    }

    /**
     * Single-method callback that receives an id string.
     */
    public interface OnGetVideoId {
        void getId(String id);
    }

}
