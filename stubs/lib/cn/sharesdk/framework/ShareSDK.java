// Stand-in for ShareSDK's ShareSDK: keeps the Context given at start and hands out Platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private static Context context;

    private ShareSDK() {
    }

    public static void initSDK(Context c) {
        context = c;
    }

    public static Platform getPlatform(String name) {
        return new Platform(context, name);
    }
}
