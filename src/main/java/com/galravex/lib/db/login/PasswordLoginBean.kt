package com.galravex.lib.db.login

/**
 * 密码登录账号（PasswordLogin表的一行）
 */
data class PasswordLoginBean(var account: String, var password: String, var time: Long)
