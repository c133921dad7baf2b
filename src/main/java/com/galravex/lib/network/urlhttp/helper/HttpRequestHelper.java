/*
 * Builds and holds one shared URLHttpClient for request classes in this package, with 10-second
 * connect and read timeouts, a fixed device header and logging switched by SDKConstant.
 */
package com.galravex.lib.network.urlhttp.helper;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.urlhttp.URLHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 构建AbsBaseRequest使用的URLHttpClient
 */
public class HttpRequestHelper {
    private static URLHttpClient sClient;

    public static void init() {
        sClient = new URLHttpClient.Builder()
                .connectTimeOut(10, TimeUnit.SECONDS)
                .readTimeOut(10, TimeUnit.SECONDS)
                .setHeader("device", "android")
                .openLog(SDKConstant.INSTANCE.getIS_LOG())
                .build();
    }

    /**
     * Package-private; returns null until init has run, and each init call replaces the client
     * with a new one.
     */
    static URLHttpClient getClient() {
        return sClient;
    }
}
