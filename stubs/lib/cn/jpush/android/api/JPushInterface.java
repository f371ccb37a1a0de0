// Stand-in for JPush's JPushInterface (2.x API): no push service is run. init and the lifecycle
// calls only log in debug mode; setAlias answers success (code 0, the alias, no tags) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        debug("init");
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        debug("setAlias " + alias);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.gotResult(0, alias, Collections.<String>emptySet()));
        }
    }

    public static void onResume(Context context) {
        debug("onResume");
    }

    public static void onPause(Context context) {
        debug("onPause");
    }

    private static void debug(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
