/*
 * Registration screen: it finds views by name, passes the typed account and password to
 * PasswordRegisterPresenter on each register tap, and shows a toast when the presenter reports
 * that the account is in log-off state.
 */
package com.galravex.login.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.interfaces.IPasswordRegisterContract
import com.galravex.login.presenter.PasswordRegisterPresenter

/**
 * 账号注册页
 */
class PasswordRegisterActivity : BaseActivity(), IPasswordRegisterContract.IView {
    private val mPresenter = PasswordRegisterPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_password_register"))
        val account = findViewById<EditText>(ProxyUtils.getControl(this, "et_account"))
        val password = findViewById<EditText>(ProxyUtils.getControl(this, "et_password"))
        // Text is read at tap time, so edits made after the page opens are included; no checks
        // happen here before the presenter.
        findViewById<View>(ProxyUtils.getControl(this, "bt_register")).setOnClickListener {
            mPresenter.gotoRegister(account.text.toString(), password.text.toString())
        }
        mPresenter.attachView(this)
    }

    override fun logOffAccountRegisterError() {
        // ProxyUtils gives 0 if the string is missing, and getString(0) throws, so the
        // register_log_off string must exist in the app.
        GMToastUtils.show(getString(ProxyUtils.getString(this, "register_log_off")))
    }
}
