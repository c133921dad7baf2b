/*
 * Wraps the private gm_sdk_sp preferences with string put and get; getInstance makes a new wrapper
 * on each call, but all wrappers read the same file.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import android.content.SharedPreferences

/**
 * SDK的SharedPreferences
 */
class GMSPUtils private constructor(context: Context) {
    private val sp: SharedPreferences =
        context.applicationContext.getSharedPreferences("gm_sdk_sp", Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        // apply writes to disk in the background, while later reads see the value at once.
        sp.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String = ""): String = sp.getString(key, defaultValue) ?: defaultValue

    companion object {
        @JvmStatic
        fun getInstance(context: Context): GMSPUtils = GMSPUtils(context)
    }
}
