/*
 * Gathers device details into process-wide mutable fields and copies them into new string-keyed
 * maps. initDeviceInfo fills most fields, getDeviceId fills ID, and initCPUUtil and
 * initBatteryUtil create the two helpers. The map builders only read what those calls stored, so
 * calling them first yields the empty-string, zero or false defaults. getDeviceInfoV2 also reads
 * available RAM and storage fresh on every call, while the totals stay as captured. initDeviceInfo
 * also copies IMEI into HttpConstant.
 */
package com.galravex.lib.constant

import android.content.Context
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.deviceutils.BatteryUtil
import com.galravex.lib.util.deviceutils.CPUUtil
import com.galravex.lib.util.deviceutils.GMDeviceUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.deviceutils.GMScreenUtils
import com.galravex.lib.util.deviceutils.MacAddressUtil
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.lib.util.deviceutils.SystemManager

/**
 * desc   : 设备信息常量
 */
object DeviceInfoConstant {
    /**
     * Set by initDeviceInfo, but neither map builder here reads it.
     */
    var ROOT = false
    var HARMONY = false //是否鸿蒙系统

    var ID: String = ""
    var ANDROID_ID: String = ""
    var IMEI: String = ""
    var DEVICE_MODEL: String = "" //品牌 + 型号
    var DEVICE_SYSTEM_VERSION: String = "" //系统版本
    var DEVICE_SYSTEM_LANGUAGE: String = "" //系统语言
    var SCREEN_WIDTH: String = "" //屏幕宽
    var SCREEN_HEIGHT: String = "" //屏幕高
    var NETWORK_TYPE: String = ""
    var CPU_ABI: String = ""
    var HARMONY_SYSTEM_VERSION: String = ""
    var MAC_ADDERSS: String = ""
    var TOTAL_RAM = 0 //内存大小
    var TOTAL_STORAGE: Long = 0 //存储容量

    /**
     * Stays null until initBatteryUtil runs, so getDeviceInfoV2 must fall back when it is unset.
     */
    var batteryUtil: BatteryUtil? = null
    var CPUUtil: CPUUtil? = null

    /**
     * Builds a fresh map from the cached fields on each call. id3 is OAIDConstants.OAID turned
     * into text by string concatenation.
     */
    @JvmStatic
    fun getDeviceInfo(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("type", "android")
            put("model", DEVICE_MODEL)
            put("id1", IMEI)
            put("id2", ANDROID_ID)
            put("id3", OAIDConstants.OAID + "")
            put("os", DEVICE_SYSTEM_VERSION)
            put("width", SCREEN_WIDTH)
            put("height", SCREEN_HEIGHT)
            put("lang", DEVICE_SYSTEM_LANGUAGE)
            put("id", ID)
            put("net_type", NETWORK_TYPE)
            put("mac", MAC_ADDERSS)
        }
    }

    /**
     * When HARMONY is true, type becomes harmony and os takes HARMONY_SYSTEM_VERSION instead of
     * DEVICE_SYSTEM_VERSION. battery_temp and cpu_usage become an empty string when their helper
     * is unset or returns null.
     */
    @JvmStatic
    fun getDeviceInfoV2(context: Context): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("type", if (HARMONY) "harmony" else "android")
            put("model", DEVICE_MODEL)
            put("os", if (HARMONY) HARMONY_SYSTEM_VERSION else DEVICE_SYSTEM_VERSION)
            put("width", SCREEN_WIDTH)
            put("height", SCREEN_HEIGHT)
            put("lang", DEVICE_SYSTEM_LANGUAGE)
            put("id", ID)
            put("net_type", NETWORK_TYPE)
            put("cpu_abi", CPU_ABI)
            put("ram", TOTAL_RAM)
            put("avail_ram", GMDeviceUtils.getAvailRAM(context).toInt())
            put("storage", TOTAL_STORAGE)
            put("avail_storage", GMDeviceUtils.getAvailStorage(context))
            put("battery_temp", batteryUtil?.getTemperature() ?: "")
            put("cpu_usage", CPUUtil?.getCPUUsage() ?: "")
        }
    }

    /**
     * 初始化设备信息
     */
    @JvmStatic
    fun initDeviceInfo(context: Context) {
        // Brand and model are joined with a colon, so brand X and model Y give X:Y.
        DEVICE_MODEL = SystemManager.getDeviceBrand() + ":" + SystemManager.getSystemModel()
        NETWORK_TYPE = GMNetworkUtils.getNetworkType(context)
        DEVICE_SYSTEM_LANGUAGE = SystemManager.getSystemLanguage()

        SCREEN_HEIGHT = GMScreenUtils.getAppScreenHeight(context).toString()
        SCREEN_WIDTH = GMScreenUtils.getAppScreenWidth(context).toString()

        DEVICE_SYSTEM_VERSION = SystemManager.getSystemVersion()
        ANDROID_ID = GMDeviceUtils.getAndroidID(context)
        IMEI = GMDeviceUtils.getImei(context)
        // HttpConstant keeps this copy until initDeviceInfo runs again.
        HttpConstant.IMEI = IMEI
        CPU_ABI = GMDeviceUtils.getABIs()
        TOTAL_RAM = GMDeviceUtils.getTotalRAM(context).toInt()
        TOTAL_STORAGE = GMDeviceUtils.getTotalStorage(context)
        ROOT = GMDeviceUtils.isDeviceRooted()
        HARMONY = SystemManager.isHarmonyOs()
        HARMONY_SYSTEM_VERSION = SystemManager.getHarmonyVersion()
        MAC_ADDERSS = MacAddressUtil.getMac(context)
    }

    /**
     * 初始化设备id
     */
    fun getDeviceId(context: Context) {
        // Stores the result in ID rather than returning it, and both map builders send ID under
        // the id key.
        ID = SystemInfoUtils.getDeviceId(context)
    }

    /**
     * Replaces any existing CPUUtil helper, and cpu_usage is read from the current instance.
     */
    @JvmStatic
    fun initCPUUtil() {
        CPUUtil = CPUUtil()
    }

    /**
     * 初始化电池信息
     */
    @JvmStatic
    fun initBatteryUtil(context: Context) {
        // Until this runs, battery_temp in getDeviceInfoV2 stays an empty string.
        batteryUtil = BatteryUtil(context)
    }

    /**
     * 解注册
     */
    @JvmStatic
    fun unRegisterBatteryUtil() {
        // Does nothing if initBatteryUtil never ran. The reference is kept afterwards, so
        // getDeviceInfoV2 still calls getTemperature on it.
        batteryUtil?.unRegister()
    }
}
