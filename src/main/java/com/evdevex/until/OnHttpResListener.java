/*
 * Callback contract for a network request: two error hooks, one failure hook and one success hook,
 * each receiving string results.
 */
package com.evdevex.until;

/**
 * 类描述：网络请求回调
 */
public interface OnHttpResListener {

    void serveError(String url, String msg);

    void localError(String msg, String methodName);

    void doFailure(String url, String encodeValue, String content, int type);

    void doSuccess(String url, String encodeValue, String content, int type);
}
