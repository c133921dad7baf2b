/*
 * Builds named, timestamped events and sends each through a new StatisRequest. Once
 * GMSDKUtil.inited is true, record() sends at once. Before that, it stores the event as JSON in
 * log_statis. init() replays those rows oldest first, empties the table and then sends an init
 * event.
 */
package com.galravex.statistics.constant

import android.content.ContentValues
import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.utils.JsonUtils
import com.galravex.lib.util.TimeUtils
import org.json.JSONObject

/**
 * 统计事件：发往日志库 {statisticsUrl}/logstores/{ALIYUN_LOGSTORE}/shards/lb；
 * 鉴权完成之前的事件先存入log_statis表，init()时补发
 */
object StatisConstant {
    private const val TABLE = "log_statis"

    /**
     * 鉴权完成：补发等待中的事件，再发初始化事件
     */
    fun init() {
        val db = GmDatabaseHelper.writableDatabase
        // Ordered by id, so events replay in insertion order. Rows that do not parse are skipped.
        db.query(TABLE, null, null, null, null, null, "id").use {
            while (it.moveToNext()) {
                JsonUtils.jsonToObject(it.getString(it.getColumnIndexOrThrow("info")),
                    object : TypeReference<MutableMap<String, Any>>() {})?.let { event -> send(event) }
            }
        }
        // Every stored row is deleted, including the skipped ones.
        db.delete(TABLE, null, null)
        // Sent directly rather than through record(), so it goes out whatever the inited flag
        // says.
        send(event("init"))
    }

    /**
     * OAID获取失败，原因在SDKConstant.OAID_ERROR
     */
    fun oaidError() {
        record(event("oaid_error").apply { put("error", SDKConstant.OAID_ERROR) })
    }

    /**
     * 设备启动
     */
    fun onDeviceStart() {
        record(event("device_start"))
    }

    /**
     * The time is taken when the event is made, so a stored event keeps its original time when it
     * is replayed.
     */
    private fun event(name: String) = mutableMapOf<String, Any>("event" to name, "time" to TimeUtils.getCurrentTime())

    private fun record(event: MutableMap<String, Any>) {
        if (GMSDKUtil.inited) {
            send(event)
            return
        }
        val values = ContentValues()
        values.put("info", JSONObject(event).toString())
        GmDatabaseHelper.writableDatabase.insert(TABLE, null, values)
    }

    private fun send(event: MutableMap<String, Any>) {
        StatisRequest().sendAliYunPostRequest(event)
    }

    private class StatisRequest : BaseHttpRequest<ResponseBean<Any>>() {
        override fun setTypeReference(): TypeReference<*>? = null

        /**
         * Built from statisticsUrl and ALIYUN_LOGSTORE on every call, so later changes to either
         * apply.
         */
        override fun getUrl(): String =
            "${HttpConstant.statisticsUrl}/logstores/${SDKConstant.ALIYUN_LOGSTORE}/shards/lb"
    }
}
