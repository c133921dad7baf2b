/*
 * Records the application context only when none is set yet, so a value set earlier is never
 * replaced.
 */
package com.galravex.lib.network

import android.content.Context
import com.galravex.lib.SDKContextHolder

/**
 * 网络库初始化：HttpManager不经preInit直接初始化时，记下应用上下文
 */
object NetworkLibraryManager {
    @JvmStatic
    fun init(context: Context) {
        if (SDKContextHolder.getApplicationContext() == null) {
            SDKContextHolder.setApplicationContext(context)
        }
    }
}
