package com.galravex.pay.callback

/**
 *  Pay回调事件接口
 */

interface IPaySuccessCallback {
    /**
     *  商品购买支付成功
     */
    fun payResultSuccess(payType: Int)

    /**
     *  商品购买支付失败
     */
    fun payResultError(msg: String)

    /**
     *  服务器订单生成成功
     */
    fun orderResultSuccess(order: String, payType: Int)

    /**
     *  服务器订单生成失败
     */
    fun orderResultError(msg: String)
}
