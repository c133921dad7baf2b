/*
 * Writes login info as text to a fixed file under the external storage root, creating parent
 * folders first.
 */
package com.galravex.lib.util.deviceutils

import android.os.Environment
import java.io.File

/**
 * 外部存储上的登录信息（盒子token），同一设备上的游戏共用
 */
object GMSDCardUtils {
    @JvmStatic
    fun getLoginInfoFile(): File = File(Environment.getExternalStorageDirectory(), "galravex/login_info")

    @JvmStatic
    fun saveLoginInfoToLocal(info: String): Boolean {
        return try {
            val file = getLoginInfoFile()
            file.parentFile?.mkdirs()
            file.writeText(info)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as missing storage permission, is printed and reported as false.
            false
        }
    }
}
