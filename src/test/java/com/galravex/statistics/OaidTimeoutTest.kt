/*
 * With setAvailable(false) the OAID service never answers. After init succeeds, 600 plus 2400 ms
 * of looper time pass the 3 s timeout. The timeout must report an oaid_error event with code 10009
 * and a device_start event, and send /sdk/activation exactly once.
 */
package com.galravex.statistics

import com.bun.miitmdid.core.MdidSdkHelper
import com.galravex.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OaidTimeoutTest : StartupBase() {
    @Test
    fun withoutAnOaidIn3sTheTimeoutReportsActivationAndTheOaidError() {
        MdidSdkHelper.setAvailable(false)
        init()
        idleFor(600)
        await { result == "initSuccess" }
        idleFor(2400)

        await { events().containsAll(listOf("oaid_error", "device_start")) }
        val error = server.received.first { it.params["event"] == "oaid_error" }
        assertEquals("code:10009,msg:长时间未返回", error.params["error"])
        assertEquals(1, server.paths().count { it == "/sdk/activation" })
    }
}
