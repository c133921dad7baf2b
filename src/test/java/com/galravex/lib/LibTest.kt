/*
 * Robolectric tests on the application context. The database must be built or upgraded to version
 * 5, judgmentDate must accept at most one day forward, and DeviceInfoConstant must fill both
 * device maps.
 */
package com.galravex.lib

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Lists every table name in sqlite_master. The sequence ends at the first null, which comes
     * when the cursor runs out.
     */
    private fun tables(db: SQLiteDatabase): Set<String> =
        db.rawQuery("select name from sqlite_master where type = 'table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }

    @Test
    fun databaseIsCreatedAtVersion5AndUpgradedFromEachOlderVersion() {
        SDKContextHolder.setApplicationContext(app)
        val path = app.getDatabasePath("xqhy_sdk_database")
        val olderTables = listOf(
            "create table PasswordLogin (id integer primary key autoincrement,account text,password text,time integer)",
            "create table log_statis (id integer primary key autoincrement,info text)",
            "create table pay_order (id integer primary key autoincrement,[order] text,time text,price text)",
            "alter table pay_order add column prodid text"
        )
        // Version n holds the first n statements and is stamped as version n; version 0 has no
        // file. For example, version 2 has PasswordLogin and log_statis, so the helper must add
        // pay_order with prodid, and track_log.
        for (version in 0..4) {
            // Closing first makes the next writableDatabase open the file built in this pass.
            GmDatabaseHelper.close()
            app.deleteDatabase("xqhy_sdk_database")
            if (version > 0) {
                // The databases folder may not exist yet.
                path.parentFile!!.mkdirs()
                SQLiteDatabase.openOrCreateDatabase(path, null).use { old ->
                    olderTables.take(version).forEach { old.execSQL(it) }
                    old.version = version
                }
            }
            val db = GmDatabaseHelper.writableDatabase
            assertEquals(5, db.version)
            assertTrue("from $version", tables(db).containsAll(setOf("PasswordLogin", "log_statis", "pay_order", "track_log")))
            // The query throws if the column is missing, so reaching true proves the column
            // exists.
            assertTrue("from $version", db.rawQuery("select prodid from pay_order", null).use { true })
        }
    }

    /**
     * Exactly one day forward is true. One second more, or one second backward, is false.
     */
    @Test
    fun judgmentDateIsTrueForUpTo24HoursForward() {
        assertTrue(TimeUtils.judgmentDate("2026-01-01 10:00:00", "2026-01-02 10:00:00"))
        assertFalse(TimeUtils.judgmentDate("2026-01-01 10:00:00", "2026-01-02 10:00:01"))
        assertFalse(TimeUtils.judgmentDate("2026-01-01 10:00:00", "2026-01-01 09:59:59"))
    }

    @Test
    fun deviceInfoFillsBothMaps() {
        // Both init calls run before any assertion, so the maps and the ID are filled first.
        DeviceInfoConstant.initDeviceInfo(app)
        DeviceInfoConstant.getDeviceId(app)

        assertEquals(DeviceInfoConstant.IMEI, HttpConstant.IMEI)
        val info = DeviceInfoConstant.getDeviceInfo()
        assertEquals("android", info["type"])
        assertTrue(info["model"].toString().contains(":"))
        assertTrue(DeviceInfoConstant.ID.isNotEmpty())
        assertEquals(DeviceInfoConstant.ID, info["id"])

        // The Harmony flags change type and os in the second map. battery_temp is an empty string
        // until initBatteryUtil runs; after that, it and cpu_usage are Floats.
        DeviceInfoConstant.HARMONY = true
        DeviceInfoConstant.HARMONY_SYSTEM_VERSION = "3.0"
        var v2 = DeviceInfoConstant.getDeviceInfoV2(app)
        assertEquals(listOf("harmony", "3.0", ""), listOf(v2["type"], v2["os"], v2["battery_temp"]))

        DeviceInfoConstant.initBatteryUtil(app)
        DeviceInfoConstant.initCPUUtil()
        v2 = DeviceInfoConstant.getDeviceInfoV2(app)
        assertTrue(v2["battery_temp"] is Float)
        assertTrue(v2["cpu_usage"] is Float)
        // Resets the shared static flag for later tests.
        DeviceInfoConstant.HARMONY = false
    }
}
