/*
 * Base listener whose hooks do nothing, so subclasses override only what they need; a Factory
 * builds one per call.
 */
package com.galravex.lib.network.urlhttp;

/**
 * 请求过程的事件监听
 */
public abstract class EventListener {

    public void responseHeadersEnd(Call call, Response response) {
    }

    public void responseBodyEnd(Call call, long byteCount) {
    }

    public interface Factory {
        EventListener create(Call call);
    }
}
