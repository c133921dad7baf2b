/*
 * OkHttp interceptor that puts a mutable set of common headers on each outgoing request. When
 * SDKConstant's log flag is on, it logs the method and URL before sending and the status code
 * after.
 */
package com.galravex.lib.network.common;

import android.util.Log;

import com.galravex.lib.constant.SDKConstant;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头（getHeaders()可增删，如登录后的token），打开日志时打印请求
 */
public class HttpInterceptor implements Interceptor {
    /**
     * LinkedHashMap keeps insertion order, so headers are applied in the order they were added. A
     * null map passed to the constructor leaves it empty.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public HttpInterceptor(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect every request built
     * afterwards.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            // header() replaces any header of the same name already on the request, so these
            // values override the ones the caller set.
            builder.header(header.getKey(), header.getValue());
        }
        Request request = builder.build();
        if (SDKConstant.INSTANCE.getIS_LOG()) {
            Log.d("HttpRequest", "--> " + request.method() + " " + request.url());
        }
        Response response = chain.proceed(request);
        if (SDKConstant.INSTANCE.getIS_LOG()) {
            Log.d("HttpRequest", "<-- " + response.code() + " " + request.url());
        }
        return response;
    }
}
