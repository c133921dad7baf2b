/*
 * Fetches remote SDK data with two POST requests and acts on the results. onHandleBoxToken
 * requests a box token; on success, saveBoxToken wraps the certificate fields and account in JSON,
 * encrypts it with the key from BoxTokenUtils and writes it to local storage. loadSDKData fetches
 * the button configuration and hands any returned buttons to the FloatPopup singleton. Failures in
 * either request are only logged.
 */
package com.galravex.login.presenter

import android.text.TextUtils
import android.util.Log

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.BoxTokenUtils
import com.galravex.lib.util.EncryptUtils
import com.galravex.lib.util.deviceutils.GMSDCardUtils
import com.galravex.login.bean.BoxTokenBean
import com.galravex.login.bean.LoadSDKDataBean
import com.galravex.login.request.BoxTokenRequest
import com.galravex.login.request.LoadSDKDataRequest
import com.galravex.login.widget.floatview.FloatPopup

import org.json.JSONObject

class LoadSDKDataPresenter {
    private fun saveBoxToken(accountStr: String, boxTokenBean: BoxTokenBean?) {
        boxTokenBean?.let {
            try {
                val boxTokenKey = BoxTokenUtils.getBoxTokenKey()
                // Nothing is saved when the key is empty or shorter than 8 characters, so a
                // 6-character key skips encryption entirely.
                if (!TextUtils.isEmpty(boxTokenKey) && boxTokenKey.length >= 8) {
                    val jsonObject = JSONObject()
                    jsonObject.put("certificate", it.certificate)
                    jsonObject.put("certificateTime", it.certificateTime)
                    // headImg and nickName are always written as empty strings; only the
                    // certificate fields and the account come from the caller.
                    jsonObject.put("headImg", "")
                    jsonObject.put("nickName", "")
                    jsonObject.put("account", accountStr)
                    val boxTokenStr = EncryptUtils.encrypt(boxTokenKey, jsonObject.toString())
                    // An empty encryption result is not written. Any exception along the way is
                    // caught and printed, so callers never see a failure.
                    if (!TextUtils.isEmpty(boxTokenStr)) {
                        GMSDCardUtils.saveLoginInfoToLocal(boxTokenStr)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取盒子登录token
     */
    fun onHandleBoxToken(accountStr: String) {
        val request = BoxTokenRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<BoxTokenBean>>() {
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.e(SDKConstant.SDK_TAG, "获取盒子登录token error")
            }

            override fun onRequestSuccess(data: ResponseBean<BoxTokenBean>?) {
                Log.e(SDKConstant.SDK_TAG, "获取盒子登录token success")
                data?.data?.let {
                    saveBoxToken(accountStr, it)
                }
            }
        })
        request.sendPostRequest()
    }

    /**
     * SDK 数据拉取
     */
    fun loadSDKData() {
        val request = LoadSDKDataRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoadSDKDataBean>>() {
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.e(SDKConstant.SDK_TAG, "SDKLoadData error")
            }

            override fun onRequestSuccess(data: ResponseBean<LoadSDKDataBean>?) {
                Log.e(SDKConstant.SDK_TAG, "SDKLoadData Success")
                // The popup is updated only when the response, its data and its buttons are all
                // non-null.
                data?.data?.buttons?.let {
                    FloatPopup.getInstance().setButtonShow(it)
                }
            }
        })
        request.sendPostRequest()
    }
}
