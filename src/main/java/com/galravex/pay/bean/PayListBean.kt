package com.galravex.pay.bean

/**
 * 支付方式：pay_way 1、12支付宝 2微信 5、6 NowPay；folding为1时折叠显示
 */
class PayListBean(
    var pay_way: Int = 0,
    var folding: Int = 0,
    var main_title: String = "",
    var sub_title: String? = null
)
