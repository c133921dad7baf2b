package com.galravex.pay.bean

/**
 * 下单与订单查询的返回：订单号、支付信息、微信H5地址与referer、订单状态
 */
class PayResponseBean(
    var order_no: String = "",
    var order: String = "",
    var mWeb_url: String = "",
    var referer: String = "",
    var status: String = ""
)
