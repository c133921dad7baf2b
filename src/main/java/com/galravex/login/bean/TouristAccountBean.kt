package com.galravex.login.bean

/**
 * 一键注册（游客）账号
 */
class TouristAccountBean(var account: String = "", var password: String = "")
