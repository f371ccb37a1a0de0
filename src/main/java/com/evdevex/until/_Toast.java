/*
 * Shows long toasts from anywhere through a static Context captured once. getInstance keeps the
 * first Context it receives and ignores later ones; until it has run, show does nothing.
 */
package com.evdevex.until;

import android.content.Context;
import android.widget.Toast;

public class _Toast {
    private static _Toast toast = null;
    private static Context contexts;
    public static _Toast getInstance(Context context) {
        if (contexts == null) {
            contexts = context;
        }
        if (toast == null) {
            toast = new _Toast();
        }
        return toast;
    }
    public static void show(String msg) {
        if (contexts != null) {
            Toast.makeText(contexts, msg,Toast.LENGTH_LONG).show();
        }
    }
    public static boolean contextIsNull(){
        return contexts == null;
    }

}
