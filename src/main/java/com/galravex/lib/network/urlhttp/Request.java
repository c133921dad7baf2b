/*
 * Holds one HTTP request's settings, built by the nested Builder, and starts its execution against
 * a URLHttpClient. build checks the URL and defaults the method to GET. execute or enqueue then
 * call startCall, which first takes the client's timeouts wherever the builder left 0. Next it
 * copies the client's headers, applies the request's own add and set headers in order and removes
 * the listed keys, and only then hands the request to RealCall. The public timeout and header
 * fields therefore show the client's defaults only once execution has started.
 */
package com.galravex.lib.network.urlhttp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 请求信息统一管理类
 */
public class Request {

    public String method;//请求方式
    public RequestBody requestBody;//请求参数(post)
    public Map<String, Object> urlParams;//url对应的参数(get)

    protected URLHttpClient httpClient;//URLHttpClient 对象
    public HttpUrl httpUrl;//http url信息
    /**
     * Null until mergeRequestHeader runs, and it stays null if neither the client nor the builder
     * supplied headers.
     */
    public Map<String, List<String>> requestHeaders;//请求头
    private final List<HeaderInfo> headerInfoList;//请求头集合
    private final List<String> removeHeaderKeys;//移除请求头

    /**
     * A 0 from the builder means unset and is replaced by the client's value in checkConfig.
     */
    public int connectTimeOutMillis;//请求超时时间,如果没有单独设置,就使用全局的时间
    public int readTimeOutMillis;//读取超时时间,如果没有单独设置,就使用全局的时间
    /**
     * Kept apart from the public fields so the 0 test still works if the same request is run again
     * with another client.
     */
    private final int builderConnectTimeOutMillis;//单独设置的请求超时时间
    private final int builderReadTimeOutMillis;//单独设置的读取超时时间

    /**
     * The builder's lists and map are taken by reference, so changing the builder after build also
     * changes this request.
     */
    private Request(Builder builder) {
        String url = builder.url;
        if (HttpUtil.isEmpty(url)) {
            HttpUtil.throwNullPointException("Url is null");
        }
        this.httpUrl = HttpUrl.toHttpUrl(url);
        this.connectTimeOutMillis = builder.connectTimeOutMillis;
        this.readTimeOutMillis = builder.readTimeOutMillis;
        this.builderConnectTimeOutMillis = builder.connectTimeOutMillis;
        this.builderReadTimeOutMillis = builder.readTimeOutMillis;
        String method = builder.method;
        // The builder only ever sets GET or POST, so this default covers a builder on which
        // neither was called.
        if (HttpUtil.isEmpty(method)) {
            method = "GET";
        }
        this.method = method;
        this.urlParams = builder.urlParams;
        this.headerInfoList = builder.headerInfoList;
        this.removeHeaderKeys = builder.removeHeaderKeys;
        this.requestBody = builder.requestBody;
    }

    /**
     * 同步执行
     *
     * @param httpClient 配置文件
     * @return 返回结果信息
     */
    protected Response execute(URLHttpClient httpClient) {
        return startCall(httpClient, null, false);
    }

    /**
     * 异步执行
     *
     * @param httpClient 配置文件
     * @param callBack 回调信息
     */
    protected void enqueue(URLHttpClient httpClient, CallBack callBack) {
        startCall(httpClient, callBack, true);
    }

    /**
     * 开始执行请求
     *
     * @param httpClient 配置文件
     * @param callBack 异步请求回调
     * @param isEnqueue 是否走异步
     * @return 请求结果
     */
    private Response startCall(URLHttpClient httpClient, CallBack callBack, boolean isEnqueue) {
        // Stored before the steps below because checkConfig and mergeRequestHeader both read the
        // client from this field.
        this.httpClient = httpClient;
        //检查配置文件
        checkConfig();
        //合并请求头
        mergeRequestHeader();
        //请求执行器
        Call call = new RealCall(this);
        if (isEnqueue) {
            //异步执行
            call.enqueue(callBack);
            // Async calls return null; the outcome goes to callBack instead.
            return null;
        } else {
            //同步执行
            return call.execute();
        }
    }

    /**
     * 检查配置项
     */
    private void checkConfig() {
        HttpUtil.checkThrowNullPointException(httpClient, "URLHttpClient is null");
        if (this.builderConnectTimeOutMillis == 0) {
            this.connectTimeOutMillis = httpClient.connectTimeOutMillis;
        }
        if (this.builderReadTimeOutMillis == 0) {
            this.readTimeOutMillis = httpClient.readTimeOutMillis;
        }
    }

    /**
     * 合并请求头
     */
    private void mergeRequestHeader() {
        //深拷贝全局配置文件中的请求头
        if (httpClient != null && httpClient.requestHeaders != null && !httpClient.requestHeaders.isEmpty()) {
            // The client's map goes through deepClone, and the edits below are made on the
            // returned map, not on the client's map itself.
            this.requestHeaders = (Map<String, List<String>>) HttpUtil.deepClone(httpClient.requestHeaders);
        } else {
            this.requestHeaders = null;
        }
        //合并单个请求中的请求头
        if (headerInfoList != null && !headerInfoList.isEmpty()) {
            if (this.requestHeaders == null) {
                // Builder headers alone start a fresh HashMap.
                this.requestHeaders = new HashMap<>();
            }
            for (HeaderInfo headerInfo : headerInfoList) {
                String key = headerInfo.getKey();
                String value = headerInfo.getValue();
                boolean isUpdate = headerInfo.isSet();
                // Headers are applied in the order they were added on the builder, with the isSet
                // flag passed through to saveHeader to choose replacing or appending.
                HttpUtil.saveHeader(requestHeaders, key, value, isUpdate);
            }
        }
        //移除指定的请求头
        if (this.requestHeaders != null && !this.requestHeaders.isEmpty()) {
            if (this.removeHeaderKeys != null && !this.removeHeaderKeys.isEmpty()) {
                for (String removeKey : this.removeHeaderKeys) {
                    this.requestHeaders.remove(removeKey);
                }
            }
        }
    }

    /**
     * Collects request settings with chained setters; nothing but the header key and value is
     * checked before build.
     */
    public static class Builder {

        private String url;//请求url
        private int connectTimeOutMillis;//连接超时
        private int readTimeOutMillis;//读取超时
        private String method;//请求方式
        private RequestBody requestBody;//请求参数(post)
        private Map<String, Object> urlParams;//url对应的参数(get)
        private List<HeaderInfo> headerInfoList;//请求头
        private List<String> removeHeaderKeys;//移除请求头

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder connectTimeOut(int connectTimeOutMillis) {
            // The value goes through HttpUtil.toMillis; leaving it at 0 means the client's timeout
            // is used.
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTimeOutMillis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder connectTimeOut(int connectTimeOutMillis, TimeUnit timeUnit) {
            this.connectTimeOutMillis = HttpUtil.toMillis(connectTimeOutMillis, timeUnit);
            return this;
        }

        public Builder readTimeOut(int readTimeOutMillis) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTimeOutMillis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeOut(int readTimeOutMillis, TimeUnit timeUnit) {
            this.readTimeOutMillis = HttpUtil.toMillis(readTimeOutMillis, timeUnit);
            return this;
        }

        /**
         * Only records the header with isSet false; appending happens later in mergeRequestHeader.
         */
        public Builder addHeader(String key, String value) {
            saveHeaderInfo(key, value, false);
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    addHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        public Builder setHeader(String key, String value) {
            saveHeaderInfo(key, value, true);
            return this;
        }

        public Builder setHeader(Map<String, String> headers) {
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    setHeader(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        /**
         * Empty keys are ignored silently, unlike empty header keys, which throw.
         */
        public Builder removeHeader(String key) {
            if (TextUtils.isEmpty(key)) {
                return this;
            } else {
                if (removeHeaderKeys == null) {
                    removeHeaderKeys = new ArrayList<>();
                }
                removeHeaderKeys.add(key);
                return this;
            }
        }

        public Builder get() {
            this.method = "GET";
            return this;
        }

        /**
         * The map is kept by reference; calling get() without params afterwards does not clear it.
         */
        public Builder get(Map<String, Object> params) {
            this.method = "GET";
            this.urlParams = params;
            return this;
        }

        /**
         * The last of get or post decides the method, and a body set here is kept even if get is
         * called afterwards.
         */
        public Builder post(RequestBody body) {
            this.method = "POST";
            this.requestBody = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }

        /**
         * Bad input is reported now rather than at build; the list is created on first use.
         */
        private void saveHeaderInfo(String key, String value, boolean isSet) {
            if (HttpUtil.isEmpty(key)) {
                HttpUtil.throwNullPointException("Header key is null or is empty");
            }
            HttpUtil.checkThrowNullPointException(value, "Header value is null");
            if (this.headerInfoList == null) {
                this.headerInfoList = new ArrayList<>();
            }
            HeaderInfo headerInfo = new HeaderInfo(key, value, isSet);
            headerInfoList.add(headerInfo);
        }
    }
}
