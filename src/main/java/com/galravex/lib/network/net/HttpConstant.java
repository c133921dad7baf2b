/*
 * Mutable static settings shared across the SDK. Each string starts empty, and code reads whatever
 * value is current when it builds a request. AbsBaseRequest puts baseURL directly in front of its
 * path, so baseURL must be assigned before the first request. ExampleGame points it at its server
 * before preInit.
 */
package com.galravex.lib.network.net;

/**
 * 网络相关常量：服务地址由接入方在preInit之前设置，SDK_*由assets/sdk_info.txt填入
 */
public class HttpConstant {
    //SDK服务地址
    public static String baseURL = "";
    //统计备用地址
    public static String statisticsBackUpUrl = "";
    //统计地址，鉴权成功后生成
    public static String statisticsUrl = "";
    public static boolean LAUNCH_MODEL = false;

    public static String IMEI = "";
    //是否广告包
    public static int SDK_IS_BAG = 0;

    /**
     * The SDK_* values are strings that default to empty, so a missing entry shows up as an empty
     * value, not as null.
     */
    public static String SDK_PACK_NAME = "";
    public static String SDK_CHANNEL_ID = "";
    public static String SDK_APPID = "";
    public static String SDK_SHA1Key = "";
    public static String SDK_PROMOTE_ID = "";
    public static String SDK_GAME_ID = "";
    public static String SDK_JL_KEY = "";
    public static String SDK_JL_CHANNEL = "";
    public static String SDK_GDT_ID = "";
    public static String SDK_GDT_KEY = "";
    public static String SDK_KS_KEY = "";
    public static String SDK_KS_NAME = "";
    public static String SDK_KS_CHANNEL = "";
    public static String SDK_UM_KEY = "";
    public static String SDK_UM_CHANNEL = "";
    public static String SDK_TRIPARTITE = "";
    public static String SDK_USER_PRIVACY = "";
    public static String SDK_RESIGN_PRIVACY = "";
    public static String SDK_CHILDREN_PRIVACY = "";
    public static String SDK_SHARE_LIST = "";
    public static String SDK_READ_IMEI = "";
}
