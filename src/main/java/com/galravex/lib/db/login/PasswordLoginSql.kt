/*
 * Reads, adds and deletes rows of the PasswordLogin table through GmDatabaseHelper's databases,
 * and maps each row to a PasswordLoginBean.
 */
package com.galravex.lib.db.login

import android.content.ContentValues
import com.galravex.lib.db.GmDatabaseHelper

/**
 * PasswordLogin表的读写
 */
object PasswordLoginSql {
    private const val TABLE = "PasswordLogin"

    /**
     * 最近登录的账号在前
     */
    fun query(): List<PasswordLoginBean> {
        val list = mutableListOf<PasswordLoginBean>()
        // Selects every column with no filter, ordered by time descending, so the row with the
        // largest time value comes first. If a column is missing, getColumnIndexOrThrow throws,
        // and use still closes the cursor.
        GmDatabaseHelper.readableDatabase.query(TABLE, null, null, null, null, null, "time desc").use {
            // An empty table gives an empty list, never null.
            while (it.moveToNext()) {
                list.add(
                    PasswordLoginBean(
                        it.getString(it.getColumnIndexOrThrow("account")),
                        it.getString(it.getColumnIndexOrThrow("password")),
                        it.getLong(it.getColumnIndexOrThrow("time"))
                    )
                )
            }
        }
        return list
    }

    fun insert(account: String, password: String, time: Long) {
        val values = ContentValues()
        values.put("account", account)
        values.put("password", password)
        values.put("time", time)
        // No check is made for an existing row with the same account, so whether a duplicate is
        // kept depends on the table's schema.
        GmDatabaseHelper.writableDatabase.insert(TABLE, null, values)
    }

    fun delete(account: String) {
        // Deletes every row whose account matches exactly. The value is bound as an argument, not
        // written into the SQL.
        GmDatabaseHelper.writableDatabase.delete(TABLE, "account = ?", arrayOf(account))
    }
}
