/*
 * Sends registration parameters to /user/register and hands the parsed LoginBean result, or the
 * failure, to the callback set with setCallback; a missing callback drops the result.
 */
package com.galravex.login.model

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoginBean

/**
 * 账号注册
 */
class RegisterModel {
    private var mCallback: ICallback? = null

    fun setCallback(callback: ICallback) {
        mCallback = callback
    }

    /**
     * Each call builds a new request object, so overlapping calls each report separately to the
     * same callback.
     */
    fun sendRegister(params: MutableMap<String, Any>) {
        val request = RegisterRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>) {
                mCallback?.registerSuccess(data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.registerDefeat(data)
            }
        })
        request.sendPostRequest(params)
    }

    interface ICallback {
        fun registerSuccess(data: ResponseBean<LoginBean>)

        fun registerDefeat(data: ResponseBean<*>)
    }

    private class RegisterRequest : BaseHttpRequest<ResponseBean<LoginBean>>() {
        /**
         * Registration replies parse into the same ResponseBean of LoginBean as a login, kept at
         * runtime by this TypeReference subclass.
         */
        override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<LoginBean>>() {}

        override fun getUrl(): String = "/user/register"
    }
}
