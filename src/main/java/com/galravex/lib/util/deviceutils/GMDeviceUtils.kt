/*
 * Reads device facts: Android ID, IMEI, supported ABIs, RAM and data-partition sizes in bytes, and
 * whether a su binary exists at one of three paths. The two ID lookups return an empty string
 * instead of null.
 */
package com.galravex.lib.util.deviceutils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File

/**
 * 设备信息
 */
object GMDeviceUtils {
    @JvmStatic
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * 没有READ_PHONE_STATE权限或系统不给时为""
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun getImei(context: Context): String {
        // Reading the IMEI throws SecurityException without the phone-state permission; that and
        // any other failure yield an empty string.
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getABIs(): String = Build.SUPPORTED_ABIS.joinToString(",")

    @JvmStatic
    fun getTotalRAM(context: Context): Long = memoryInfo(context).totalMem

    @JvmStatic
    fun getAvailRAM(context: Context): Long = memoryInfo(context).availMem

    /**
     * Both storage methods measure the partition of Environment.getDataDirectory, not external
     * storage.
     */
    @JvmStatic
    fun getTotalStorage(context: Context): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    @JvmStatic
    fun getAvailStorage(context: Context): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    @JvmStatic
    fun isDeviceRooted(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    /**
     * Fills a fresh MemoryInfo from ActivityManager; each RAM getter makes its own call, so total
     * and available come from separate snapshots.
     */
    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo
    }
}
