/*
 * Stores the latest account and password in the gm_sdk_account preferences, overwriting the
 * previous pair; a null value removes that key.
 */
package com.galravex.login.sp

import android.content.Context
import com.galravex.lib.SDKContextHolder

/**
 * 最近一次登录（注册）的账号
 */
object AccountSp {
    fun saveAccountInfo(account: String?, password: String?) {
        SDKContextHolder.getContext().getSharedPreferences("gm_sdk_account", Context.MODE_PRIVATE).edit()
            .putString("account", account)
            .putString("password", password)
            .apply()
    }
}
