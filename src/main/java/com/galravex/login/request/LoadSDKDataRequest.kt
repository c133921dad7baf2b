/*
 * Declares the /sdk/data request and its reply type, ResponseBean of LoadSDKDataBean; the base
 * class uses this type reference when it parses the response.
 */
package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoadSDKDataBean

/**
 * 拉取SDK数据（悬浮菜单的礼包、客服地址）
 */
class LoadSDKDataRequest : BaseHttpRequest<ResponseBean<LoadSDKDataBean>>() {
    override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<LoadSDKDataBean>>() {}

    override fun getUrl(): String = "/sdk/data"
}
