/*
 * Activation report sent to /sdk/activation; it gives no type reference for the answer.
 */
package com.galravex.statistics.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean

/**
 * 激活上报
 */
class SDKActivationRequest : BaseHttpRequest<ResponseBean<Any>>() {
    override fun setTypeReference(): TypeReference<*>? = null

    override fun getUrl(): String = "/sdk/activation"
}
