/*
 * Names the active network type from ConnectivityManager's NetworkInfo, returning none when
 * nothing is connected.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络类型
 */
object GMNetworkUtils {
    /**
     * "wifi"、"mobile"，无网络时"none"
     */
    @JvmStatic
    fun getNetworkType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            // Other connected types fall back to the system's type name in lower case.
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> info.typeName.lowercase()
        }
    }
}
