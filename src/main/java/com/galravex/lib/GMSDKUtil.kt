package com.galravex.lib

/**
 * desc   : 工具集合
 */
object GMSDKUtil {
    private const val TAG = "GMSDKUtil"
    var USE_SECURITY_MODULE = true
    var inited = false

    val SDKVersionCODE: Int
        get() = 2
    /**
     * Same string as SDKConstant.VERSION_NAME; keep the two in step.
     */
    val SDKVersionName: String
        get() = "1.2.6.4"
}
