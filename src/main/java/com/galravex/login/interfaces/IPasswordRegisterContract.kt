/*
 * Pairs the register view, which is told when a log-off account blocks registration, with a
 * presenter that takes the entered account and password.
 */
package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView

/**
 * @Desc：密码注册Contract
 *
 */
interface IPasswordRegisterContract {
    interface IView : IBaseMvpView {
        //账号注销中，不能注册
        fun logOffAccountRegisterError()
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        fun gotoRegister(account: String, password: String)
    }
}
