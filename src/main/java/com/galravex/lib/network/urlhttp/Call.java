/*
 * Runs a request either on the calling thread through execute or in the background through
 * enqueue, and exposes the listener created for it.
 */
package com.galravex.lib.network.urlhttp;

/**
 * 一次请求的执行器
 */
public interface Call {
    Response execute();

    void enqueue(CallBack callBack);

    EventListener getEventListener();
}
