/*
 * Requests a server-generated tourist account: getAccountRequest posts to /user/tourist with no
 * extra parameters and forwards the parsed result or failure to the callback set through
 * setCallback. Without a callback the result is dropped.
 */
package com.galravex.login.model

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.TouristAccountBean

/**
 * 一键注册：服务端生成游客账号和密码
 */
class KeyRegisterModel {
    private var mCallback: ICallback? = null

    fun setCallback(callback: ICallback) {
        mCallback = callback
    }

    fun getAccountRequest() {
        val request = KeyRegisterRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<TouristAccountBean>>() {
            override fun onRequestSuccess(data: ResponseBean<TouristAccountBean>) {
                mCallback?.getAccountSuccess(data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.getAccountDefeat(data)
            }
        })
        request.sendPostRequest()
    }

    interface ICallback {
        fun getAccountSuccess(data: ResponseBean<TouristAccountBean>)

        fun getAccountDefeat(data: ResponseBean<*>)
    }

    private class KeyRegisterRequest : BaseHttpRequest<ResponseBean<TouristAccountBean>>() {
        /**
         * The anonymous TypeReference subclass keeps the full generic type at runtime, so the
         * reply can be parsed into ResponseBean of TouristAccountBean.
         */
        override fun setTypeReference(): TypeReference<*> = object : TypeReference<ResponseBean<TouristAccountBean>>() {}

        override fun getUrl(): String = "/user/tourist"
    }
}
