/*
 * Asks the identifier SDK for the device OAID through a single shared helper. getDeviceIds starts
 * the query with this object as listener, and OnSupport records support and the id in
 * OAIDConstants and passes a non-empty id to the stored callback. Set the callback before
 * getDeviceIds, since a result that arrives earlier is not replayed.
 */
package com.galravex.lib.oaid

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener

/**
 * 向系统的OAID服务查询OAID，填入OAIDConstants；取到时回调（可能在子线程）
 */
class OaidHelper private constructor(context: Context) : IIdentifierListener {
    private val appContext = context.applicationContext
    private var oaidGotCallback: ((String) -> Unit)? = null

    fun setOaidGotCallback(callback: (String) -> Unit) {
        oaidGotCallback = callback
    }

    fun getDeviceIds() {
        MdidSdkHelper.InitSdk(appContext, false, this)
    }

    override fun OnSupport(isSupport: Boolean, supplier: com.bun.miitmdid.interfaces.IdSupplier?) {
        OAIDConstants.isSupportOaid = isSupport
        val oaid = supplier?.oaid
        // When the service is unsupported or gives an empty id, OAID keeps its earlier value and
        // the callback is not called.
        if (!isSupport || oaid.isNullOrEmpty()) return
        OAIDConstants.OAID = oaid
        oaidGotCallback?.invoke(oaid)
    }

    companion object {
        @Volatile
        private var instance: OaidHelper? = null

        @JvmStatic
        fun getInstance(context: Context): OaidHelper =
            instance ?: synchronized(this) { instance ?: OaidHelper(context).also { instance = it } }
    }
}
