/*
 * Small string helpers: a blank check, an e-mail check and copying text to the clipboard.
 */
package com.evdevex.tool;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Requires a local part, an @ and at least one dot after the domain label, so a domain without
     * a dot does not match.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** null、空串或只有空白 */
    public static boolean isBlank(String str) {
        // trim only removes characters up to the ASCII space, so a string of full-width spaces is
        // not blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /** 复制到剪贴板 */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
