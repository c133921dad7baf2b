/*
 * Supplies a device id: the OAID once OaidHelper has stored one, otherwise a random UUID made on
 * first need and kept in the SDK preferences so it stays the same for the install.
 */
package com.galravex.lib.util.deviceutils

import android.content.Context
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.oaid.OaidHelper
import java.util.UUID

/**
 * 设备标识
 */
object SystemInfoUtils {
    private const val SP_INSTALL_ID = "sdk_install_id"

    /**
     * 向系统的OAID服务查询，结果经OaidHelper的回调返回
     */
    @JvmStatic
    fun OAIDInit(context: Context) {
        OaidHelper.getInstance(context).getDeviceIds()
    }

    /**
     * 已取到OAID时为OAID，否则为本次安装生成并保存的id
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        // Once an OAID arrives, the result switches from the stored UUID to the OAID.
        if (OAIDConstants.OAID.isNotEmpty()) return OAIDConstants.OAID
        val sp = GMSPUtils.getInstance(context)
        return sp.getString(SP_INSTALL_ID).ifEmpty {
            UUID.randomUUID().toString().also { sp.put(SP_INSTALL_ID, it) }
        }
    }
}
