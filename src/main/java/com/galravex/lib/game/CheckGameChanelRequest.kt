/*
 * Request for the /game/check_channel path, typed to ResponseBean<Any>, that supplies no
 * TypeReference.
 */
package com.galravex.lib.game

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean

/**
 * 校验游戏渠道（包名、游戏id）
 */
class CheckGameChanelRequest : BaseHttpRequest<ResponseBean<Any>>() {
    override fun setTypeReference(): TypeReference<*>? = null

    override fun getUrl(): String = "/game/check_channel"
}
