/*
 * Holds the button URLs returned by the SDK configuration request.
 */
package com.galravex.login.bean

/**
 * SDK数据类（用于拉去配置信息）
 */
class LoadSDKDataBean(var buttons : ButtonDataBean? = null){
    data class ButtonDataBean(var gift_url : String? = "", var contact_url : String? = "")
}
