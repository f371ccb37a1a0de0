/*
 * Opens the picture picker for a single image and turns its result into a downscaled JPEG in the
 * cache directory. chosepicture and getpicture are paired through REQUEST_PICTURE: the caller's
 * onActivityResult passes its request code and intent to getpicture, which returns null for any
 * other code. Scaling first reads the image bounds, then decodes with the sample factor from
 * BaseActivity.calculateInSampleSize.
 */
package com.evdevex.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.view.SelectPictureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 选择头像图片，缩小后存成文件
 */
public class BitmapUtil {
    private static final int REQUEST_PICTURE = 0x51;
    private static final int DEFAULT_SIZE = 800;

    /** 打开图片选择页（选一张） */
    public static void chosepicture(Activity activity) {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        intent.putExtra(SelectPictureActivity.INTENT_MAX_NUM, 1);
        activity.startActivityForResult(intent, REQUEST_PICTURE);
    }

    public static File getpicture(Activity activity, int requestCode, Intent data) {
        return getpicture(activity, requestCode, data, DEFAULT_SIZE);
    }

    /** 选择页返回的图片，缩到 size 以内后的文件；不是选图的结果时为 null */
    @SuppressWarnings("unchecked")
    public static File getpicture(Activity activity, int requestCode, Intent data, int size) {
        // Also null when the picker returned no intent.
        if (requestCode != REQUEST_PICTURE || data == null) {
            return null;
        }
        List<String> paths = (List<String>) data.getSerializableExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE);
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        // Only the first path is used, even when the list holds more.
        Bitmap bitmap = scaled(paths.get(0), size);
        return bitmap == null ? null : SaveBitmap(activity, bitmap);
    }

    public static Bitmap getimage(String path) {
        return scaled(path, DEFAULT_SIZE);
    }

    /** 存到缓存目录；bitmap 为 null 时返回 null */
    public static File SaveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The name is the current time in milliseconds, so each save makes a new file.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always JPEG at quality 90, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure returns null instead of the file.
            return null;
        }
        return file;
    }

    private static Bitmap scaled(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in width and height and allocates no pixels, so the sample
        // size can be chosen before the real decode; size serves as both the required width and
        // height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BaseActivity.calculateInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        // Returns null when the path cannot be decoded, and getpicture passes that on.
        return BitmapFactory.decodeFile(path, options);
    }
}
