/*
 * Tells whether a package is installed by asking PackageManager for its info. Any result means
 * true, NameNotFoundException means false, and other exceptions propagate.
 */
package com.galravex.pay.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 应用安装检查
 */
object ApkUtils {
    /**
     * 包名为packageName的应用是否已安装
     */
    @JvmStatic
    fun checkIsInstall(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
