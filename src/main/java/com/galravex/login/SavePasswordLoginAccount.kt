/*
 * Saves an account by deleting any existing row first, so each account keeps one row with a fresh
 * login time.
 */
package com.galravex.login

import com.galravex.lib.db.login.PasswordLoginSql

/**
 * 保存密码登录的账号：每个账号一行，登录时间更新
 */
object SavePasswordLoginAccount {
    fun saveAccount(account: String, password: String) {
        PasswordLoginSql.delete(account)
        PasswordLoginSql.insert(account, password, System.currentTimeMillis())
    }
}
