/*
 * Login screen that finds its layout and views by name through ProxyUtils and hands user actions
 * to PasswordLoginPresenter. The login button sends the typed account and password with the device
 * id; one-key register and saved accounts fill the fields through getAccountSuccess. On
 * loginSuccess the token becomes a request header, SDK data are loaded and SDKLoginManager is told
 * before the page closes.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListPopupWindow
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.HttpManager
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.IPasswordLoginContract
import com.galravex.login.presenter.LoadSDKDataPresenter
import com.galravex.login.presenter.PasswordLoginPresenter

/**
 * 密码登录页：账号密码登录、一键注册、已保存账号下拉、去注册
 */
class PasswordLoginActivity : BaseActivity(), IPasswordLoginContract.IView {
    private val mPresenter = PasswordLoginPresenter()
    private lateinit var mEtAccount: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mAccountMore: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_password_login"))
        mEtAccount = findViewById(ProxyUtils.getControl(this, "et_account"))
        mEtPassword = findViewById(ProxyUtils.getControl(this, "et_password"))
        mAccountMore = findViewById(ProxyUtils.getControl(this, "tv_account_more"))
        mAccountMore.setOnClickListener { showAccounts() }
        findViewById<View>(ProxyUtils.getControl(this, "bt_login")).setOnClickListener {
            // The device id is read at click time, so an OAID that arrives while the page is open
            // is used; the last argument is always 0 from this page.
            mPresenter.gotoLogin(mEtAccount.text.toString(), mEtPassword.text.toString(), SystemInfoUtils.getDeviceId(this), 0)
        }
        findViewById<View>(ProxyUtils.getControl(this, "tv_key_register")).setOnClickListener { mPresenter.keyRegister() }
        findViewById<View>(ProxyUtils.getControl(this, "tv_register")).setOnClickListener {
            startActivity(Intent(this, PasswordRegisterActivity::class.java))
        }
        // Attaching last means every view field is set before the presenter can call back.
        mPresenter.attachView(this)
    }

    /**
     * 已保存账号的下拉列表，选中后填入账号密码
     */
    private fun showAccounts() {
        val accounts = mPresenter.getLoginAccount()
        val popup = ListPopupWindow(this)
        popup.anchorView = mEtAccount
        // The list shows account names in the same order as accounts, so the clicked position
        // indexes the matching saved entry with its password.
        popup.setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, accounts.map { it.account }))
        popup.setOnItemClickListener { _, _, position, _ ->
            mEtAccount.setText(accounts[position].account)
            mEtPassword.setText(accounts[position].password)
            popup.dismiss()
        }
        popup.show()
    }

    override fun loginSuccess(data: ResponseBean<LoginBean>) {
        // The header is set first, so the SDK-data request and whatever the game does in its login
        // callback come after the token is in place.
        HttpManager.addHeaders(mapOf("token" to data.data.token))
        LoadSDKDataPresenter().loadSDKData()
        SDKLoginManager.onLoginSuccess(data.data)
        // Closing the page returns to the game's own activity after the callback.
        finish()
    }

    override fun getAccountSuccess(account: String?, password: String?) {
        mEtAccount.setText(account)
        mEtPassword.setText(password)
    }

    override fun getAccountDefeat() {}

    /**
     * Shows or removes the saved-account trigger; GONE also frees its layout space.
     */
    override fun showAccountDropDownList(isShow: Boolean) {
        mAccountMore.visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
