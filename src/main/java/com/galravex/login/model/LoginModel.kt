/*
 * Posts login parameters to /user/login and forwards the parsed LoginBean response or the failure
 * to the callback from setCallback. The callback field is read when the result comes back, and a
 * missing callback drops it.
 */
package com.galravex.login.model

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoginBean

/**
 * 密码登录
 */
class LoginModel {
    private var mCallback: ICallback? = null

    fun setCallback(callback: ICallback) {
        mCallback = callback
    }

    /**
     * The map is sent as given; this class adds no parameters of its own.
     */
    fun sendLoginRequest(params: MutableMap<String, Any>) {
        val request = LoginRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>) {
                mCallback?.loginSuccess(data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.loginDefeat(data)
            }
        })
        request.sendPostRequest(params)
    }

    interface ICallback {
        fun loginSuccess(data: ResponseBean<LoginBean>)

        fun loginDefeat(data: ResponseBean<*>)
    }

    private class LoginRequest : BaseHttpRequest<ResponseBean<LoginBean>>() {
        override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<LoginBean>>() {}

        override fun getUrl(): String = "/user/login"
    }
}
