/*
 * Fetches the payment ways from /pay/types. The anonymous TypeReference keeps the generic type, so
 * the answer parses into a ResponseBean holding a list of PayListBean.
 */
package com.galravex.pay.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.pay.bean.PayListBean

/**
 * 当前游戏的支付方式
 */
class PayTypesRequest : BaseHttpRequest<ResponseBean<List<PayListBean>>>() {
    override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<List<PayListBean>>>() {}

    override fun getUrl(): String = "/pay/types"
}
