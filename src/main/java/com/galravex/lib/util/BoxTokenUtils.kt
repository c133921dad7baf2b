package com.galravex.lib.util

import com.galravex.lib.network.net.HttpConstant

/**
 * 盒子登录token工具
 */
object BoxTokenUtils {
    /**
     * 加密盒子token的key：应用的sign_key
     */
    @JvmStatic
    fun getBoxTokenKey(): String = HttpConstant.SDK_SHA1Key
}
