/*
 * Order request posted to /pay/order. The anonymous TypeReference keeps the nested generic type,
 * so answers parse into a ResponseBean of PayResponseBean.
 */
package com.galravex.pay.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.pay.bean.PayResponseBean

/**
 * 下单
 */
class PayRequest : BaseHttpRequest<ResponseBean<PayResponseBean>>() {
    override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<PayResponseBean>>() {}

    override fun getUrl(): String = "/pay/order"
}
