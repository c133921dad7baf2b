/*
 * Looks up resource ids by name in the calling app's own package, so layouts, views, drawables,
 * animations and strings are found at runtime without compile-time R references.
 */
package com.galravex.lib.util

import android.content.Context

/**
 * 按名字查找应用包中的资源id
 */
object ProxyUtils {
    @JvmStatic
    fun getLayout(context: Context, name: String): Int = getIdentifier(context, name, "layout")

    @JvmStatic
    fun getControl(context: Context, name: String): Int = getIdentifier(context, name, "id")

    @JvmStatic
    fun getDrawable(context: Context, name: String): Int = getIdentifier(context, name, "drawable")

    @JvmStatic
    fun getAnim(context: Context, name: String): Int = getIdentifier(context, name, "anim")

    @JvmStatic
    fun getString(context: Context, name: String): Int = getIdentifier(context, name, "string")

    /**
     * getIdentifier returns 0 when nothing matches, so a misspelled name gives 0 rather than an
     * exception.
     */
    private fun getIdentifier(context: Context, name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)
}
