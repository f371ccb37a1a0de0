// Stand-in for ShareSDK's ShareSDK: nothing to start; hands out a Platform for any name.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context c) {
    }

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
