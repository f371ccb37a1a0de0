// Stand-in for ShareSDK's Platform: no share service is rebuilt; share() only tells the listener
// onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    Platform() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {

        private String text;

        /**
         * These ShareParams setters drop their argument in this stub, while ShareSDK's ShareParams
         * keeps each one for the share.
         */
        public void setTitle(String title) {
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /** Never set by the app; ShareDialog reads it, so it stays null. */
        public String getUrl() {
            return null;
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
