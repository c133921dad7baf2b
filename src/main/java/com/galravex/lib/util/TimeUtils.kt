/*
 * Formats and compares local-time timestamps, creating a new SimpleDateFormat on each call.
 */
package com.galravex.lib.util

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 类 名 称：TimeUtils
 * 类 备 注：时间工具类
 */
object TimeUtils {

    @JvmStatic
    public fun getCurrentTime(): String {
        val currentTimeMillis = System.currentTimeMillis()
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(currentTimeMillis)
    }

    @JvmStatic
    public fun timeMillToDate(time: Long, pattern: String): String {
        var timeMills = Date(time)
        var dateFormat = SimpleDateFormat(pattern)
        return dateFormat.format(timeMills)
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss, otherwise parse throws. The result is true only
     * if date2 is not before date1 and at most 24 hours later.
     */
    @JvmStatic
    public fun judgmentDate(date1: String?, date2: String?): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date1Time = format.parse(date1)
        val date2Time = format.parse(date2)
        val timeInternal = date2Time.getTime() - date1Time.getTime()
        if (timeInternal < 0) {
            return false
        }
        //不超过24小时则返回true
        return (timeInternal * 1.0 / (1000 * 60 * 60)) <= 24
    }


}
