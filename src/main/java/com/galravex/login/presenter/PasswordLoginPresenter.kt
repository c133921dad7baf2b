/*
 * Drives the password login screen: it loads saved accounts, sends login and one-key registration
 * requests, and reports the results to the view. initBeforeView fills the account list from
 * PasswordLoginSql, and initAfterView then uses that list to decide whether to show the drop-down,
 * so the two must run in that order. initAfterView also registers the model callbacks, and
 * gotoLogin records the credentials that the login callback saves later.
 */
package com.galravex.login.presenter

import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.db.login.PasswordLoginSql
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.SavePasswordLoginAccount
import com.galravex.login.bean.LoginBean
import com.galravex.login.bean.TouristAccountBean
import com.galravex.login.interfaces.IPasswordLoginContract
import com.galravex.login.model.KeyRegisterModel
import com.galravex.login.model.LoginModel
import com.galravex.login.sp.AccountSp

/**
 * @Desc：密码登陆Presenter
 *
 */
class PasswordLoginPresenter : BaseMvpPresenter<IPasswordLoginContract.IView>(),
    IPasswordLoginContract.IPresenter {
    private val mLoginModel = LoginModel()

    private val mKeyRegisterModel = KeyRegisterModel()

    /**
     * Cached saved accounts, returned directly by getLoginAccount; this presenter only adds to the
     * list in initBeforeView and never clears it.
     */
    private val mLoginAccountList : MutableList<PasswordLoginBean> = mutableListOf()

    override fun initBeforeView() {
        val loginAccountList = PasswordLoginSql.query()
        if (loginAccountList.isNotEmpty()){
            mLoginAccountList.addAll(loginAccountList)
        }
    }

    private var mAccount: String? = null
    private var mPassword: String? = null
    private var device_id: String? = null

    override fun initAfterView() {
        // The drop-down is shown only when at least one saved account was loaded.
        if (mLoginAccountList.size > 0){
            view.showAccountDropDownList(true)
        }else{
            view.showAccountDropDownList(false)
        }
        mLoginModel.setCallback(object : LoginModel.ICallback {
            override fun loginSuccess(data: ResponseBean<LoginBean>) {
                view.loginSuccess(data)
                // The view is told of success first. The credentials are saved only when
                // getAccountLogOffing does not return 1 and gotoLogin recorded a non-empty account
                // and password.
                val isLogOff = SDKLoginManager.getAccountLogOffing()
                if (isLogOff != 1) {
                    if (!mAccount.isNullOrEmpty() && !mPassword.isNullOrEmpty()) {
                        AccountSp.saveAccountInfo(mAccount, mPassword)
                        SavePasswordLoginAccount.saveAccount(mAccount!!, mPassword!!)
                    }
                }
            }

            override fun loginDefeat(data: ResponseBean<*>) {
                GMToastUtils.show(data.msg)
            }
        })
        mKeyRegisterModel.setCallback(object : KeyRegisterModel.ICallback {
            override fun getAccountSuccess(data: ResponseBean<TouristAccountBean>) {
               view.getAccountSuccess(data.data.account,data.data.password)
            }

            // On failure, the server message is shown as a toast before the view is notified.
            override fun getAccountDefeat(data: ResponseBean<*>) {
                GMToastUtils.show(data.msg)
                view.getAccountDefeat()
            }

        })
    }

    override fun gotoLogin(
        account: String,
        password: String,
        device_Id: String,
        is_cancel: Int
    ) {
        val params = mutableMapOf<String, Any>()
        params["username"] = account
        params["password"] = password
        params["device_id"] = device_Id
        params["is_cancel"] = is_cancel

        // The submitted credentials are kept so the login callback can save them after a
        // successful response.
        mAccount = account
        mPassword = password
        device_id = device_Id

        mLoginModel.sendLoginRequest(params)
    }


    override fun keyRegister() {
        mKeyRegisterModel.getAccountRequest()
    }

    override fun getLoginAccount(): List<PasswordLoginBean> {
        return mLoginAccountList
    }
}
