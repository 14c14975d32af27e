/*
 * Receives one request's outcome: data or an HttpException, and a completion signal.
 */
package com.bribevex.android.jwlandroidlib.httpInter;

import com.bribevex.android.jwlandroidlib.Exception.HttpException;

/**
 * http 回调接口
 */
public interface HttpDataCallBack<T> {
    public void httpDateCallback(final T data);
    public void httpException(HttpException e);
    public void complet();
}
