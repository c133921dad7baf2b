/*
 * Two data-free notices for SDK initialization succeeding or failing.
 */
package com.galravex.statistics.listener

/**
 * SDK初始化结果回调
 */
interface IInitCallback {
    fun initSuccess()

    fun initError()
}
