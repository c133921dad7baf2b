/*
 * Declares the /user/box_token request, whose reply parses into ResponseBean of BoxTokenBean with
 * the certificate and its time; sending and callbacks come from BaseHttpRequest.
 */
package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.BoxTokenBean

/**
 * 获取盒子登录凭证
 */
class BoxTokenRequest : BaseHttpRequest<ResponseBean<BoxTokenBean>>() {
    override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<BoxTokenBean>>() {}

    override fun getUrl(): String = "/user/box_token"
}
