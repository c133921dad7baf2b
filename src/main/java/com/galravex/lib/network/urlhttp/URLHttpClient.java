/*
 * Holds the settings shared by every request: timeouts, default headers, interceptors, an event
 * listener factory and a main-thread Handler. Builder collects them, and construction fills in
 * 10000 ms for any timeout left at 0 and sets the global HttpConstant.isOpenLog flag. execute and
 * enqueue pass this client to the Request, which reads these fields while preparing its call;
 * enqueue first creates the ConnectionPool if there is none. release shuts the pool and clears the
 * headers and interceptors, so requests started afterwards see none of them.
 */
package com.galravex.lib.network.urlhttp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 配置信息统一管理类
 */
public class URLHttpClient {

    protected EventListener.Factory eventListenerFactory;//事件监听

    /**
     * Bound to the main looper when the client is created, so any Runnable posted through it runs
     * on the main thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());//主线程的Handler
    protected int connectTimeOutMillis;//连接超时时间(ms)
    protected int readTimeOutMillis;//读取超时时间(ms)
    protected Map<String, List<String>> requestHeaders;//请求头
    protected List<Interceptor> interceptors;//拦截器
    protected ConnectionPool connectionPool;

    private URLHttpClient(Builder builder) {
        this.connectTimeOutMillis = builder.connectTimeOutMillis;
        // 0 means unset, so an explicit 0 also ends up as 10000 ms.
        if (this.connectTimeOutMillis == 0) {
            this.connectTimeOutMillis = 10000;
        }
        this.readTimeOutMillis = builder.readTimeOutMillis;
        if (this.readTimeOutMillis == 0) {
            this.readTimeOutMillis = 10000;
        }
        // The flag is static, so the most recently built client decides logging for all clients.
        HttpConstant.isOpenLog = builder.isOpenLog;
        // The builder's map and list are taken by reference, not copied.
        this.requestHeaders = builder.requestHeaders;
        this.interceptors = builder.interceptors;
        this.eventListenerFactory = builder.eventListenerFactory;
    }

    /**
     * 同步,阻塞
     *
     * @param request 请求必要信息
     * @return 请求结果
     */
    public Response execute(Request request) {
        HttpUtil.checkThrowNullPointException(request, "Request is null");
        return request.execute(this);
    }

    /**
     * 异步，非阻塞
     *
     * @param request 请求必要信息
     * @param callBack 回调
     */
    public void enqueue(Request request, CallBack callBack) {
        HttpUtil.checkThrowNullPointException(request, "Request is null");
        // The pool is created only on the async path; synchronous execute never creates one.
        if (this.connectionPool == null) {
            connectionPool = new ConnectionPool();
        }
        request.enqueue(this, callBack);
    }

    /**
     * 释放资源
     */
    public void release() {
        //关闭连接池
        if (connectionPool != null) {
            connectionPool.shutDown();
            // Nulling the field lets a later enqueue create a new pool.
            connectionPool = null;
        }
        //清空所有请求头
        if (requestHeaders != null) {
            // clear empties the map object the builder also holds before the field is dropped.
            requestHeaders.clear();
            requestHeaders = null;
        }
        //清空拦截器
        if (interceptors != null) {
            interceptors.clear();
            interceptors = null;
        }
    }

    public static class Builder {

        private int connectTimeOutMillis = 0;
        private int readTimeOutMillis = 0;
        private boolean isOpenLog = false;
        private Map<String, List<String>> requestHeaders;
        private List<Interceptor> interceptors;
        private EventListener.Factory eventListenerFactory;//事件监听

        public Builder connectTimeOut(int connectTimeOut) {
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTimeOut, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder connectTimeOut(int connectTimeOut, TimeUnit unit) {
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTimeOut, unit);
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTimeOut, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeOut(int readTimeOut, TimeUnit unit) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTimeOut, unit);
            return this;
        }

        public Builder openLog(boolean isOpenLog) {
            this.isOpenLog = isOpenLog;
            return this;
        }

        public Builder addHeader(String key, String value) {
            checkHeaders(key, value);
            // checkHeaders must run first because it creates the map that saveHeader writes into.
            HttpUtil.saveHeader(requestHeaders, key, value, false);
            return this;
        }

        public Builder setHeader(String key, String value) {
            checkHeaders(key, value);
            HttpUtil.saveHeader(requestHeaders, key, value, true);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            HttpUtil.checkThrowNullPointException(interceptor, "Interceptor name is null");
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        public URLHttpClient build() {
            return new URLHttpClient(this);
        }

        /**
         * An empty key throws, a null value throws, but an empty value is accepted.
         */
        private void checkHeaders(String key, String value) {
            if (HttpUtil.isEmpty(key)) {
                HttpUtil.throwNullPointException("Header key is null or is empty");
            }
            HttpUtil.checkThrowNullPointException(value, "Header value is null");
            if (requestHeaders == null) {
                requestHeaders = new HashMap<>();
            }
        }
    }

}
