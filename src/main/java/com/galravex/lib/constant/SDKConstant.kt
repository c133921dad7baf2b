/*
 * Keeps SDK configuration in global fields that start empty, zero or false until other code
 * assigns them, plus constants for the version name and box flag.
 */
package com.galravex.lib.constant

/**
 *desc   : 配置文件
 */
object SDKConstant {

    /**
     * 是否初始化登录
     */
    var IS_INIT_LOGIN: Boolean = false

    /**
     * 是否初始化支付
     */
    var IS_INIT_PAY: Boolean = false

    var SDK_APP_KEY = ""
    var SDK_APP_ID = ""
    var SDK_CHANNEL = ""
    var SDK_STATISTICS_VIP = 0
    var ALIYUN_SECURITY_TOKEN = ""
    var ALIYUN_ACCESS_KEY_ID = ""
    var ALIYUN_ACCESS_KEY_SECRET = ""
    var ALIYUN_PROJECT = ""
    var ALIYUN_LOGSTORE = ""
    var ALIYUN_LOGSTORE_APM = ""
    var ALIYUN_ENDPOINT = ""
    var USE_TRACKER: Int = 0
    /**
     * This is a val, so unlike its neighbours it cannot be reassigned.
     */
    val SDK_TAG = "SDKConfigure"
    var OAID_ERROR = ""
    var IS_LOG = false

    /**
     * 版本号
     */
    const val VERSION_NAME = "1.2.6.4"

    //盒子包
    const val IS_BOX = false

}
