/*
 * Base for HTTP response callbacks: subclasses implement the four-argument success handler, while
 * failures show the message as a toast and code 502 starts login and closes all activities. Server
 * and local errors are ignored by default.
 */
package com.evdevex.http;

import com.ab.view.pullview.AbPullToRefreshView;
import com.evdevex.until.ActUtil;
import com.evdevex.until._Toast;

public abstract class MyOnHttpResListener implements OnHttpResListener {
    public abstract void doSuccess(String dataStr, String objectName, String msg, int code);

    @Override
    public void doFailure(String dataStr, String objectName, String msg, int code) {
        _Toast.show(msg);

        switch (code) {
            case 502://重新登录
                ActUtil.getInstance().login();
                ActUtil.getInstance().killAllActivity();
                break;
            default://其他
                break;
        }
    }


    public void doSuccess(AbPullToRefreshView refreshView) {
        // Passes empty strings and code 0 to the five-argument overload, which only finishes the
        // refresh view; the abstract handler is not called.
        doSuccess("", "", "", 0, refreshView);
    }

    public void doSuccess(String dataStr, String objectName, String msg, int code, AbPullToRefreshView refreshView) {
        // A null view is skipped, and each finish call runs only if that direction is enabled.
        if (refreshView != null) {
            if (refreshView.isEnablePullRefresh()) {
                refreshView.onHeaderRefreshFinish();
            }
            if (refreshView.isEnableLoadMore()) {
                refreshView.onFooterLoadFinish();
            }
        }
    }


    @Override
    public void serveError(String errMsg, String objectName) {
    }

    @Override
    public void localError(String errMsg, String objectName) {
    }
}
