/*
 * Holds global SDK flags and reports the version code and the version name from SDKConstant.
 */
package com.galravex.lib

import com.galravex.lib.constant.SDKConstant

/**
 * desc   : 工具集合
 */
object GMSDKUtil {
    private const val TAG = "GMSDKUtil"
    var USE_SECURITY_MODULE = true
    var inited = false

    val SDKVersionCODE: Int
        get() = 2
    val SDKVersionName: String
        get() = SDKConstant.VERSION_NAME
}
