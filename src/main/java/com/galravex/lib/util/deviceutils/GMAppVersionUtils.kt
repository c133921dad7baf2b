/*
 * Returns this app's versionName, or an empty string when it is unset or the package lookup fails.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context

/**
 * 应用版本
 */
object GMAppVersionUtils {
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
