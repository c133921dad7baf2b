/*
 * Reads a whole asset file as text, and reads string values from JSON with an empty-string
 * default.
 */
package com.galravex.lib.util

import android.content.Context
import org.json.JSONObject

/**
 * 读取assets中的配置
 */
object GMConfigureUtil {
    /**
     * 文件内容，文件不存在时为null
     */
    @JvmStatic
    fun getAssetsString(context: Context, fileName: String): String? {
        return try {
            // Any failure, not only a missing file, yields null; use closes the reader.
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * key对应的值，没有时为""
     */
    @JvmStatic
    fun isSdkInfo(jsonObject: JSONObject, key: String): String = jsonObject.optString(key, "")
}
