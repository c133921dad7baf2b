/*
 * Holds the one-time setup for network requests: init marks isInit, starts the network library and
 * registers the base URL with default headers. BaseHttpRequest calls init lazily while isInit is
 * still false.
 */
package com.galravex.lib.network.net;

import android.content.Context;
import android.webkit.WebSettings;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.network.NetworkLibraryManager;
import com.galravex.lib.network.common.HttpRequestManager;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {

    public static boolean isInit = false;

    /**
     * 请求初始化
     * 必须第一个调用
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        isInit = true;
        NetworkLibraryManager.init(context);

        HttpRequestManager.init(HttpConstant.baseURL, getHeader());
    }

    /**
     * 获取Header信息
     *
     * @return 静态的Header信息
     */
    private static Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("device", "android");
        // The User-Agent is the platform WebView's default, read from the application context.
        header.put("User-Agent", WebSettings.getDefaultUserAgent(SDKContextHolder.getApplicationContext()));
        return header;
    }

    /**
     * 添加Headers
     *
     * @param headers headers
     */
    public static void addHeaders(Map<String, String> headers) {
        HttpRequestManager.addHeaders(headers);
    }

    /**
     * 清除token
     */
    public static void clearToken() {
        // Removes the token header from the interceptor's shared header map, so later requests go
        // out without it.
        HttpRequestManager.getHttpInterceptor().getHeaders().remove("token");
    }
}
