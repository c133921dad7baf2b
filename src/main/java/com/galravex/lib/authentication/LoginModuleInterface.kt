/*
 * Contract that a login module implements; SDKServiceUtil finds its singleton by class name so the
 * core never links to it directly.
 */
package com.galravex.lib.authentication

import android.app.Activity
import android.content.Context

/**
 * 登录模块对外接口
 */
interface LoginModuleInterface {
    fun loginModuleInit(context: Context, login: Int)

    fun onResume(activity: Activity)

    fun onPause()

    fun logout()
}
