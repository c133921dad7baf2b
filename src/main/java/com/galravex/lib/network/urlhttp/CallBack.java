/*
 * Receives the outcome of an enqueued call: either the Response, or the exception thrown while it
 * was being obtained.
 */
package com.galravex.lib.network.urlhttp;

/**
 * 异步请求回调，在主线程执行
 */
public interface CallBack {
    void onResponse(Response response);

    void onFailure(Exception e);
}
