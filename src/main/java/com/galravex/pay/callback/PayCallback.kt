/*
 * Parameterless success and failure notices from a payment channel.
 */
package com.galravex.pay.callback

/**
 * 支付渠道（支付宝、NowPay）结果回调给支付页面
 */
interface PayCallback {
    fun payResultSuccess()

    fun payResultError()
}
