package com.galravex.lib.oaid

/**
 * Holds globally shared, mutable OAID state, defaulting to unsupported with an empty value.
 */
object OAIDConstants {

    //是否支持OAID
    @JvmField
    var isSupportOaid: Boolean = false

    //OAID
    @JvmField
    var OAID: String = ""
}
