/*
 * Writes and removes rows of the pay_order table, which are keyed by the order string and store
 * every value as text.
 */
package com.galravex.lib.db.pay

import android.content.ContentValues
import com.galravex.lib.db.GmDatabaseHelper

/**
 * pay_order表的读写：下单时记录，支付有结果时删除
 */
object PayOrderSql {
    private const val TABLE = "pay_order"

    fun insert(order: String, time: String, prodid: String, price: String) {
        val values = ContentValues()
        // order is an SQL keyword, so the column name is bracketed here and in delete's where
        // clause.
        values.put("[order]", order)
        values.put("time", time)
        values.put("prodid", prodid)
        values.put("price", price)
        GmDatabaseHelper.writableDatabase.insert(TABLE, null, values)
    }

    fun delete(order: String) {
        GmDatabaseHelper.writableDatabase.delete(TABLE, "[order] = ?", arrayOf(order))
    }
}
