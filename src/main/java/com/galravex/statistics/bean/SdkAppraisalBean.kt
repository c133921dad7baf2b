/*
 * Holds the auth answer: an optional STS credential block, plus integer and rate fields that stay
 * 0 or null until filled.
 */
package com.galravex.statistics.bean

/**
 * SDK鉴权结果：统计用的STS凭证和各模块开关
 */
class SdkAppraisalBean {
    var stsToken: StsToken? = null
    var login = 0
    var pay = 0
    var tripartite = 0
    var netSampleRate = 0.0

    class StsToken {
        var accessKeyId: String? = null
        var accessKeySecret: String? = null
        var securityToken: String? = null
        var logstore: String? = null
        var project: String? = null
        var endpoint: String? = null
    }
}
