package com.galravex.lib.network.urlhttp;

/**
 * urlhttp的全局配置
 */
public class HttpConstant {
    //是否打印日志，由最近一次构建的URLHttpClient决定
    public static boolean isOpenLog = false;
}
