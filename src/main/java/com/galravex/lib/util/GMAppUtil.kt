package com.galravex.lib.util

import android.content.Context

/**
 * 应用信息
 */
object GMAppUtil {
    /**
     * 上报为package_name的应用标识：包名
     */
    @JvmStatic
    fun getAppName(context: Context): String = context.packageName
}
