package com.galravex.security

/**
 * 安全模块常量
 */
object SDKSecurityConstant {
    //隐私协议已处理的标记（GMSPUtils中值为"1"）
    val SP_PRIVACY_KEY = "sdk_privacy_agree"
}
