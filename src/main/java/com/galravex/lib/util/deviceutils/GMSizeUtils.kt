/*
 * Converts dp to pixels with system density, rounding: 10 dp at density 2.75 gives 28.
 */
package com.galravex.lib.util.deviceutils

import android.content.res.Resources

/**
 * 尺寸换算
 */
object GMSizeUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
