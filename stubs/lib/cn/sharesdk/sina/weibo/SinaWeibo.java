// Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo): only its name, for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
