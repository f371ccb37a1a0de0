/*
 * Callback contract for HTTP replies: success and failure carry data, object name, message and
 * code, while server and local errors carry only a message.
 */
package com.evdevex.http;

public interface OnHttpResListener {
    public void doSuccess(String dataStr, String objectName, String msg, int code);

    public void doFailure(String dataStr, String objectName, String msg, int code);

    /**
     * 服务器错误
     *
     * @param errMsg 网络异常错误信息
     */
    public void serveError(String errMsg, String objectName);

    /**
     * 本地异常错误
     *
     * @param errMsg 本地异常错误信息
     */
    public void localError(String errMsg, String objectName);
}
