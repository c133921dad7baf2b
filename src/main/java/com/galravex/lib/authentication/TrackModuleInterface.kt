/*
 * Contract for the tracking module: a pre-init step with no arguments, then init with a context,
 * the tripartite value and netSampleRate.
 */
package com.galravex.lib.authentication

import android.content.Context

/**
 * 埋点模块对外接口
 */
interface TrackModuleInterface {
    fun trackModulePreInit()

    fun trackModuleInit(context: Context, tripartite: Int, netSampleRate: Double)
}
