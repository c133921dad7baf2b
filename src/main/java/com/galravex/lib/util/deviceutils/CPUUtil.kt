/*
 * Computes CPU usage from the first line of /proc/stat, compared with counters kept from the
 * previous call.
 */
package com.galravex.lib.util.deviceutils

import java.io.File

/**
 * CPU使用率：两次读取/proc/stat之间的占用比例
 */
class CPUUtil {
    private var lastTotal = 0L
    private var lastIdle = 0L

    /**
     * 百分比；/proc/stat不可读时为0
     */
    fun getCPUUsage(): Float {
        val times = try {
            File("/proc/stat").useLines { it.first() }.trim().split(Regex("\\s+")).drop(1).map { it.toLong() }
        } catch (e: Exception) {
            return 0f
        }
        val total = times.sum()
        val idle = times[3]
        // Example: total rising 1000 while idle rises 250 gives 75%; the first call measures since
        // boot.
        val usage = if (total > lastTotal) 100f * (1 - (idle - lastIdle).toFloat() / (total - lastTotal)) else 0f
        lastTotal = total
        lastIdle = idle
        return usage
    }
}
