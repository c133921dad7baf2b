/*
 * Shows short toasts with the SDK's stored context, skipping null or empty messages.
 */
package com.galravex.lib.util

import android.widget.Toast
import com.galravex.lib.SDKContextHolder

/**
 * Toast提示
 */
object GMToastUtils {
    @JvmStatic
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(SDKContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
