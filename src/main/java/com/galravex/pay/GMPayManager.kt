/*
 * Payment entry point for the game. pay() stores the caller's callback and opens PayActivity with
 * the PayBean as a serializable extra. The four forwarding methods hand results to whichever
 * callback the latest pay() stored, and do nothing before any pay().
 */
package com.galravex.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galravex.lib.authentication.PayModuleInterface
import com.galravex.lib.constant.SDKConstant
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback

/**
 * 支付模块服务：游戏的支付入口，并把支付结果转给游戏的回调
 */
object GMPayManager : PayModuleInterface {
    private var payCallback: IPaySuccessCallback? = null

    override fun payModuleInit(context: Context, pay: Int) {
        // The arguments are ignored; only the init flag is set.
        SDKConstant.IS_INIT_PAY = true
    }

    /**
     * 打开支付页面；结果经callback返回
     */
    fun pay(activity: Activity, payBean: PayBean, callback: IPaySuccessCallback) {
        // Replaced on each call, so results of an earlier payment that arrive later go to the
        // newest callback.
        payCallback = callback
        val intent = Intent(activity, PayActivity::class.java)
        intent.putExtra("payBean", payBean)
        activity.startActivity(intent)
    }

    fun paySuccessCallback(payType: Int) {
        payCallback?.payResultSuccess(payType)
    }

    fun payErrorCallback(msg: String) {
        payCallback?.payResultError(msg)
    }

    fun payOrderSuccessCallback(order: String, payType: Int) {
        payCallback?.orderResultSuccess(order, payType)
    }

    fun payOrderErrorCallback(msg: String) {
        payCallback?.orderResultError(msg)
    }
}
