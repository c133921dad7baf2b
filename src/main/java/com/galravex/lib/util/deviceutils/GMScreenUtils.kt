/*
 * Reports display width and height in pixels from the given context's resource metrics.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context

/**
 * 屏幕尺寸（像素）
 */
object GMScreenUtils {
    @JvmStatic
    fun getAppScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getAppScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
