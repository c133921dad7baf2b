/*
 * Wraps the ipaynow plugin so that a payment request can be sent and its outcome reported back.
 * init must run first: it creates the plugin and takes its default loading dialog, and without it
 * both pay methods return silently. Those methods hand the request message to the plugin and
 * register this object as the result receiver. onIpaynowTransResult then maps the response code to
 * GMPayManager's static callbacks and to the optional PayCallback.
 */
package com.galravex.pay.nowpay

import android.content.Context
import android.util.Log
import com.ipaynow.plugin.api.IpaynowPlugin
import com.ipaynow.plugin.manager.route.dto.ResponseParams
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult
import com.ipaynow.plugin.view.IpaynowLoading
import com.galravex.pay.GMPayManager
import com.galravex.pay.callback.PayCallback

/**
 *  Manager for ipaynow
 */

class NowPayManager : ReceivePayResult {

    private val TAG = "NowPayManager"
    private var ipaynowplugin: IpaynowPlugin? = null
    private var mLoadingDialog: IpaynowLoading? = null
    private var nowPayCallback: PayCallback? = null
    /**
     * Stored when a payment is submitted and passed to GMPayManager on success.
     */
    private var payType: Int = 0

    fun init(context: Context) {
        ipaynowplugin = IpaynowPlugin.getInstance().init(context)
        ipaynowplugin?.unCkeckEnvironment()
        mLoadingDialog = ipaynowplugin?.defaultLoading
    }

    fun showLoading() {
        // Throws NullPointerException if init has not run or the plugin gave no default loading
        // dialog.
        mLoadingDialog!!.setLoadingMsg("正在生成订单")
        mLoadingDialog!!.show()
    }

    fun disLoading() {
        mLoadingDialog?.dismiss()
    }

    fun payWeChatH5(requestMessage: String, payType: Int) {
        val plugin = ipaynowplugin ?: return
        plugin.setCustomLoading(mLoadingDialog)?.setMiniProgramEnv(0)?.setCallResultReceiver(this)?.pay(requestMessage)
        // Set after the request goes to the plugin; the success branch reads it.
        this.payType = payType
    }

    fun pay(requestMessage: String, payType: Int) {
        val plugin = ipaynowplugin ?: return
        plugin.setCustomLoading(mLoadingDialog)?.setCallResultReceiver(this)?.pay(requestMessage)
        this.payType = payType
    }

    fun onDestroy() {
        ipaynowplugin?.onActivityDestroy()
    }

    override fun onIpaynowTransResult(responseParams: ResponseParams?) {
        val respCode = responseParams?.respCode
        val errorCode = responseParams?.errorCode
        val errorMsg = responseParams?.respMsg

        // For example, "00" reports the stored payType and "02" reports a fixed cancel message.
        // "01" passes respMsg through toString, so an absent message becomes "null". "03" is only
        // logged, and any other code or a null response notifies nobody.
        when (respCode) {
            "00" -> {
                GMPayManager.paySuccessCallback(payType)
                nowPayCallback?.payResultSuccess()
                Log.d(TAG, "onIpaynowTransResult: success")
            }
            "02" -> {
                GMPayManager.payErrorCallback("取消支付")
                nowPayCallback?.payResultError()
                Log.d(TAG, "onIpaynowTransResult: cancel")
            }
            "01" -> {
                GMPayManager.payErrorCallback(errorMsg.toString())
                nowPayCallback?.payResultError()
                Log.e(TAG, "onIpaynowTransResult: 交易失败-----respCode:$respCode-------errorCode:$errorCode---------errorMsg:$errorMsg")
            }
            "03" -> {
                Log.e(TAG, "onIpaynowTransResult: 交易未知-----respCode:$respCode-------errorCode:$errorCode---------errorMsg:$errorMsg")
            }
        }
    }

    override fun onPluginError(t: Throwable?) {

    }

    /**
     * If this is never set, only GMPayManager hears about results.
     */
    fun setNowPayCallback(callback: PayCallback) {
        nowPayCallback = callback
    }

}
