/*
 * Formats wlan0's hardware address as colon-separated lowercase hex; a missing interface, null
 * address or any exception gives an empty string.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import java.net.NetworkInterface

/**
 * wlan0的MAC地址，读不到时为""
 */
object MacAddressUtil {
    @JvmStatic
    fun getMac(context: Context): String {
        return try {
            val address = NetworkInterface.getByName("wlan0")?.hardwareAddress ?: return ""
            address.joinToString(":") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }
    }
}
