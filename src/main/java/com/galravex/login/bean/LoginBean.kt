package com.galravex.login.bean

/**
 * 登录（注册）结果：is_cancel为1时账号在注销中
 */
class LoginBean(
    var uid: String = "",
    var account: String = "",
    var token: String = "",
    var is_cancel: Int = 0
)
