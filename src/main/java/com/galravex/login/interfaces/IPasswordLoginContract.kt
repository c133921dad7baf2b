/*
 * Declares the view and presenter pair for password login. The presenter sends login and one-key
 * registration requests and returns their results through the view callbacks. It also exposes the
 * stored accounts that back the account drop-down list.
 */
package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView
import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoginBean

/**
 * @Desc：密码登录Contract
 *
 */
interface IPasswordLoginContract {
    interface IView : IBaseMvpView {
        fun loginSuccess(data: ResponseBean<LoginBean>)
        //免费注册账号成功回调
        fun getAccountSuccess(account:String?,password:String?)
        //免费注册失败回调
        fun getAccountDefeat()
        fun showAccountDropDownList(isShow:Boolean)
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        /**
         * is_cancel is passed through unchanged as a request parameter.
         */
        fun gotoLogin(
            account: String,
            password: String,
            device_id: String,
            is_cancel: Int
        )
        fun keyRegister()
        fun getLoginAccount() : List<PasswordLoginBean>
    }
}
