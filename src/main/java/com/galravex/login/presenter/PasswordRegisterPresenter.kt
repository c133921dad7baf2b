/*
 * Handles password registration: gotoRegister records the credentials and sends them with type 1,
 * and the callback registered in initAfterView handles the outcome. On success with non-empty
 * credentials, it saves the account and then requests a box token for it through a new
 * LoadSDKDataPresenter.
 */
package com.galravex.login.presenter

import android.util.Log

import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.SavePasswordLoginAccount
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.IPasswordRegisterContract
import com.galravex.login.model.RegisterModel
import com.galravex.login.sp.AccountSp

/**
 * @Desc：密码注册Presenter
 *
 */
class PasswordRegisterPresenter : BaseMvpPresenter<IPasswordRegisterContract.IView>(),
    IPasswordRegisterContract.IPresenter  {
    private val mRegisterModel = RegisterModel()

    private var mAccount: String? = null
    private var mPassword: String? = null

    override fun initAfterView() {
        mRegisterModel.setCallback(object : RegisterModel.ICallback {
            override fun registerSuccess(data: ResponseBean<LoginBean>) {
                // Saving and the box token request are skipped if the recorded credentials are
                // empty, but the activities are cleared either way.
                if (!mAccount.isNullOrEmpty() && !mPassword.isNullOrEmpty()) {
                    GMToastUtils.show("注册成功")
                    //保存账号
                    AccountSp.saveAccountInfo(mAccount,mPassword)
                    SavePasswordLoginAccount.saveAccount(mAccount!!,mPassword!!)
                    Log.d("ZXSKConfig", "registerSuccess: ")
                    LoadSDKDataPresenter().onHandleBoxToken("" + mAccount)
                }

                BaseActivity.clearAllActivity()
            }

            override fun registerDefeat(data: ResponseBean<*>) {
                // Response code 20054 goes to a dedicated view callback instead of a toast with
                // the server message.
                if (data.code == 20054) {
                    view.logOffAccountRegisterError()
                } else {
                    GMToastUtils.show(data.msg)
                }
            }
        })
    }

    override fun gotoRegister(account: String, password: String) {
        val params = mutableMapOf<String, Any>()
        params["username"] = account
        params["password"] = password
        // Every register request from this presenter sends type 1.
        params["type"] = 1

        mAccount = account
        mPassword = password

        mRegisterModel.sendRegister(params)
    }
}
