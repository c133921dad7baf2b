/*
 * Opens the SDK's SQLite database and, when it is first created, makes all four tables. On upgrade
 * it runs each migration block whose threshold is at or above the stored version, in ascending
 * order. For example, a version-1 database gets log_statis, then pay_order, then the prodid check,
 * then track_log. The version 5 passed to the constructor is the target these blocks upgrade to.
 */
package com.galravex.lib.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.galravex.lib.SDKContextHolder

/**
 * 类 名 称：GmDatabaseHelper
 * 类 备 注：数据库管理类
 */
object GmDatabaseHelper :
    SQLiteOpenHelper(SDKContextHolder.getContext(), "xqhy_sdk_database", null, 5) {

    /**
     * The order column name is bracketed because ORDER is an SQL keyword.
     */
    private const val createPayOrder =
        " create table  pay_order (id integer primary key autoincrement,[order] text,time text,price text,prodid text)"
    private const val createPasswordLogin =
        " create table PasswordLogin (id integer primary key autoincrement,account text,password text,time integer)"
    private const val createStatistics = "create table log_statis (id integer primary key autoincrement,info text)"
    private const val createTrackLog = "create table track_log (id integer primary key autoincrement,paramJson text)"


    override fun onCreate(db: SQLiteDatabase?) {
        //支付订单
        db?.run { execSQL(createPayOrder) }
        //密码登录用户
        db?.run { execSQL(createPasswordLogin) }
        //日志统计
        db?.run { execSQL(createStatistics) }
        //track_log表
        db?.run { execSQL(createTrackLog) }
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Log.d("GMPAY", "oldVersion: $oldVersion   newVersion：$newVersion")
            if (oldVersion <= 1) {
                db?.run {
                    //增加日志统计
                    execSQL(createStatistics)
                }
            }
            if (oldVersion <= 2) {
                db?.run { execSQL(createPayOrder) }
            }
            // The cursor is opened only to inspect the column list. getColumnIndex returns -1 when
            // prodid is absent, and only then is the column added, with default 0. A pay_order
            // table created by the block above already has prodid, so the ALTER is skipped in that
            // case.
            if (oldVersion <= 3) {//增加订单产品的ID
                val cursor = db?.query("pay_order", null, null, null, null, null, null, null)
                val index = cursor?.getColumnIndex("prodid")
                cursor?.close()
                if (index == -1) {
                    db!!.execSQL("ALTER TABLE pay_order ADD COLUMN prodid text DEFAULT 0")
                    Log.d("GMPAY", "Successfully added field ")
                }
            }
            if (oldVersion <= 4) {
                db?.run {
                    //增加track_log表
                    execSQL(createTrackLog)
                }
            }


    }

    /**
     * The default SQLiteOpenHelper behaviour throws on downgrade, so opening with a lower version
     * than the stored one fails.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        super.onDowngrade(db, oldVersion, newVersion)
    }
}
