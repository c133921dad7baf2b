package com.galravex.login.bean

/**
 * 盒子登录凭证
 */
class BoxTokenBean(var certificate: String = "", var certificateTime: Long = 0)
