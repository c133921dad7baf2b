/*
 * Reads brand, model, language and OS version from Build and Locale, and checks for HarmonyOS
 * through reflection on system classes, so no vendor library is needed at compile time.
 */
package com.galravex.lib.util.deviceutils

import android.os.Build
import java.util.Locale

/**
 * 系统信息
 */
object SystemManager {
    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND

    @JvmStatic
    fun getSystemModel(): String = Build.MODEL

    @JvmStatic
    fun getSystemLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    /**
     * 华为的BuildEx报告harmony时为鸿蒙系统
     */
    @JvmStatic
    fun isHarmonyOs(): Boolean {
        return try {
            // If the class or method is absent, the exception path returns false; the brand match
            // ignores case.
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx)?.toString(), true)
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun getHarmonyVersion(): String {
        return try {
            val properties = Class.forName("android.os.SystemProperties")
            // SystemProperties is a hidden class, so it is reached by reflection; any failure
            // gives an empty string.
            properties.getMethod("get", String::class.java).invoke(properties, "hw_sc.build.platform.version") as String
        } catch (e: Exception) {
            ""
        }
    }
}
