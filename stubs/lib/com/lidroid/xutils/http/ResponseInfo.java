// Stand-in for xUtils 2's ResponseInfo: carries a finished request's result (the downloaded file).
package com.lidroid.xutils.http;

/**
 * Holds only the result, whereas xUtils 2's ResponseInfo also reports the response's status code
 * and headers.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
