/*
 * Each listener keeps its own last accepted time on the elapsedRealtime clock.
 */
package com.galravex.pay.utils

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击：距上次处理不足interval毫秒的点击被丢弃
 */
fun View.setOnFastClickListener(interval: Long = 500, onClick: (View) -> Unit) {
    var lastTime: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // The first click always runs. With 500 ms, clicks at 0, 300 and 600 ms run the first and
        // the third.
        if (lastTime == null || now - lastTime!! >= interval) {
            lastTime = now
            onClick(it)
        }
    }
}
