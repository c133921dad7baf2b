/*
 * Tracks battery temperature through the sticky battery-changed broadcast: registration gives the
 * first reading and later broadcasts refresh it. Call unRegister when done.
 */
package com.galravex.lib.util.deviceutils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * 电池温度：注册电量广播，记下最近一次的温度
 */
class BatteryUtil(context: Context) {
    private val appContext = context.applicationContext
    private var temperature = 0f
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            update(intent)
        }
    }

    init {
        // registerReceiver returns the current sticky intent, if any, so a value exists without
        // waiting for the next broadcast.
        appContext.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { update(it) }
    }

    private fun update(intent: Intent) {
        // The extra is in tenths of a degree, so 315 becomes 31.5; a missing extra gives 0.
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f
    }

    /**
     * 摄氏度
     */
    fun getTemperature(): Float = temperature

    fun unRegister() {
        try {
            appContext.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
}
