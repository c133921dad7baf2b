/*
 * Runs the game's login flow: login stores the callback, lets SDKSecurityManager handle privacy
 * first, then opens the password login page. That page reports back through onLoginSuccess, which
 * records the current user and calls the game. Lifecycle hooks show the float popup only while
 * someone is logged in, and logout clears the token, user and popup.
 */
package com.galravex.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.view.PasswordLoginActivity
import com.galravex.login.widget.floatview.FloatPopup
import com.galravex.security.SDKSecurityManager

/**
 * 登录模块：游戏调用的登录入口、当前用户、悬浮球和退出登录
 */
object SDKLoginManager : LoginModuleInterface {
    /**
     * Only the latest callback is kept; a second login call replaces the first.
     */
    private var mLoginCallback: LoginCallback? = null

    //当前登录的用户
    var loginBean: LoginBean? = null
        private set

    override fun loginModuleInit(context: Context, login: Int) {
        SDKConstant.IS_INIT_LOGIN = true
    }

    /**
     * 登录入口：先处理隐私协议，再打开登录页；登录成功时回调callback
     */
    fun login(activity: Activity, callback: LoginCallback) {
        mLoginCallback = callback
        SDKSecurityManager.onHandlePrivacy(activity) { openLogin(it) }
    }

    fun openLogin(activity: Activity) {
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }

    /**
     * 登录页登录成功：记下用户并告诉游戏
     */
    fun onLoginSuccess(bean: LoginBean) {
        loginBean = bean
        mLoginCallback?.loginSuccess(bean)
    }

    /**
     * 最近一次登录结果中的注销状态，1为注销中
     */
    fun getAccountLogOffing(): Int = loginBean?.is_cancel ?: 0

    override fun onResume(activity: Activity) {
        // Without a logged-in user, resuming shows no popup.
        if (loginBean != null) {
            FloatPopup.getInstance().show(activity)
        }
    }

    override fun onPause() {
        FloatPopup.getInstance().hide()
    }

    override fun logout() {
        HttpManager.clearToken()
        loginBean = null
        FloatPopup.getInstance().hide()
    }

    fun interface LoginCallback {
        fun loginSuccess(bean: LoginBean)
    }
}
