/*
 * Contract that the pay module implements; SDKServiceUtil hands it out as the pay service when
 * that module is present.
 */
package com.galravex.lib.authentication

import android.content.Context

/**
 * 支付模块对外接口
 */
interface PayModuleInterface {
    fun payModuleInit(context: Context, pay: Int)
}
