package com.galravex.lib;

import android.content.Context;

/**
 * Holds the application context that preInit gives and the game's context that init gives.
 */
public class SDKContextHolder {
    private static Context sApplicationContext;
    private static Context sSDKContext;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setSDKContext(Context context) {
        sSDKContext = context;
    }

    /**
     * The SDK context once init has set it, else the application context.
     */
    public static Context getContext() {
        return sSDKContext != null ? sSDKContext : sApplicationContext;
    }
}
