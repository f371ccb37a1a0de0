/*
 * Gives request callbacks default behaviour: both error hooks do nothing, and a failure shows its
 * content as a toast. A failure of type 502 also opens login and closes every activity. Subclasses
 * must supply the four-argument doSuccess.
 */
package com.evdevex.until;

import com.ab.view.pullview.AbPullToRefreshView;

/**
 * 类描述： 自定义网络返回结果回调
 */
public abstract class MyOnHttpResListener implements OnHttpResListener {
    @Override
    public void serveError(String url, String msg) {
    }

    @Override
    public void localError(String msg, String methodName) {
    }

    @Override
    public void doFailure(String url, String encodeValue, String content, int type) {
        _Toast.show(content);
        if (type == 502) {
            ActUtil.getInstance().login();
            ActUtil.getInstance().killAllActivity();
        }
    }

    /**
     * Lets a caller only stop the pull view's refresh and load-more indicators, passing empty
     * strings and type 0.
     */
    public void doSuccess(AbPullToRefreshView pull) {
        doSuccess("", "", "", 0, pull);
    }

    public void doSuccess(String url, String encodeValue, String content, int type, AbPullToRefreshView pull) {
        if (pull != null) {
            if (pull.isEnablePullRefresh())
                pull.onHeaderRefreshFinish();
            if (pull.isEnableLoadMore())
                pull.onFooterLoadFinish();
        }
    }

    @Override
    public abstract void doSuccess(String url, String encodeValue, String content, int type);
}
