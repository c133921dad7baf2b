package com.galravex.pay.bean

import java.io.Serializable

/**
 * 游戏传入的角色支付信息
 */
class PayBean(
    var game_id: String = "",
    var main_server_id: String = "",
    var server_id: String = "",
    var server_name: String = "",
    var role_id: String = "",
    var role_name: String = "",
    var role_level: String = "",
    var job_id: String = "",
    var job_name: String = "",
    var userId: String = "",
    var trade_no: String = "",
    var prodid: String = "",
    var price: String = "",
    var props_name: String = "",
    var payplatform2cp: String = ""
) : Serializable
