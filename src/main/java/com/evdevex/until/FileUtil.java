/*
 * Returns storage paths: the external storage root, and this app's external files directory, which
 * falls back to internal storage when external storage is unavailable.
 */
package com.evdevex.until;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    /** 外部存储根目录 */
    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** 本应用在外部存储上的目录 */
    public static String getSDcardPackage(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creates the directory if needed; the result of mkdirs is not checked.
        dir.mkdirs();
        return dir.getPath();
    }
}
