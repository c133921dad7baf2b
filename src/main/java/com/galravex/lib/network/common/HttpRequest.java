/*
 * Base class for a request on the OkHttp path. Each send method chooses a method and encoding,
 * then passes this object to HttpRequestManager. HttpRequestManager later calls exactly one of the
 * two abstract result methods.
 */
package com.galravex.lib.network.common;

import java.util.Map;

/**
 * 一次HTTP请求：子类给出地址（baseURL下的路径，或完整地址），结果在主线程回到
 * onResponseSuccess（有响应，任何状态码）或onResponseDefeat（无响应）
 */
public abstract class HttpRequest {

    protected abstract String getUrl();

    public void sendGetRequest() {
        sendGetRequest(null);
    }

    public void sendGetRequest(Map<String, Object> urlParams) {
        HttpRequestManager.get(this, urlParams);
    }

    public void sendGetTwoRequest() {
        sendGetTwoRequest(null);
    }

    /**
     * Same call as sendGetRequest: both variants build an identical GET with the map as query
     * parameters.
     */
    public void sendGetTwoRequest(Map<String, Object> urlParams) {
        HttpRequestManager.get(this, urlParams);
    }

    /**
     * Sends the map as a JSON body, exactly as sendPostJsonRequest does.
     */
    public void sendAliYunPostRequest(Map<String, Object> urlParams) {
        HttpRequestManager.postJson(this, urlParams);
    }

    public void sendPostRequest() {
        sendPostRequest(null);
    }

    /**
     * Form-encoded body; a null map sends an empty form.
     */
    public void sendPostRequest(Map<String, Object> bodyMap) {
        HttpRequestManager.postForm(this, bodyMap);
    }

    public void sendPostJsonRequest(Map<String, Object> params) {
        HttpRequestManager.postJson(this, params);
    }

    /**
     * Accepts any object, which JsonUtils serialises; the Map overload goes through the same path.
     */
    public void sendPostJsonRequest(Object bodyObj) {
        HttpRequestManager.postJson(this, bodyObj);
    }

    protected abstract void onResponseSuccess(int responseCode, String responseData);

    protected abstract void onResponseDefeat();
}
