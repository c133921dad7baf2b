/*
 * Contract for the tripartite module: a pre-init that takes only a context, then an init that also
 * takes the tripartite value.
 */
package com.galravex.lib.authentication

import android.content.Context

/**
 * 三方归因模块对外接口
 */
interface TripartiteModuleInterface {
    fun tripartitePreLInit(context: Context)

    fun tripartiteModuleInit(context: Context, tripartite: Int)
}
