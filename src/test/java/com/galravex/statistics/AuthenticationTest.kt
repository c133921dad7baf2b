/*
 * Init with a key other than the one StartupBase uses must report initError after 600 ms of looper
 * time and leave GMSDKUtil.inited false.
 */
package com.galravex.statistics

import com.galravex.await
import com.galravex.lib.GMSDKUtil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticationTest : StartupBase() {
    @Test
    fun aRejectedAuthenticationCallsInitError() {
        SDKConfigure.mInstance.init(activity, "10001", "another-key", "1", callback)
        idleFor(600)

        await { result == "initError" }
        assertFalse(GMSDKUtil.inited)
    }
}
