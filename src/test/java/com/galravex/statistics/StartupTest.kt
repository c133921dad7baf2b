/*
 * Holds StartupBase, which the startup, authentication, OAID and floating-ball tests extend, and
 * StartupTest. Before each test, StartupBase points the base and statistics backup URLs at a fresh
 * server, preinitialises the SDK and builds a bare activity. Its callback stores initSuccess or
 * initError in result. StartupTest checks that an empty key fails without any request. It also
 * checks that a good init stores the OAID, sends activation once, holds one log_statis row until
 * init succeeds, and configures the track and attribution modules. Finally it checks that the init
 * sends both events and one channel check.
 */
package com.galravex.statistics

import android.app.Activity
import android.os.Looper
import com.galravex.await
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.server.StandInServer
import com.galravex.statistics.listener.IInitCallback
import com.galravex.track.SDKTrackManager
import com.galravex.tripartite.SDKTripartiteManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Starts the SDK as a game does, on the stand-in server. */
abstract class StartupBase {
    /**
     * A new server for every test instance; stop() shuts it down after each test.
     */
    val server = StandInServer().start()
    lateinit var activity: Activity
    /**
     * Empty until the callback fires; tests wait on it.
     */
    var result = ""
    val callback = object : IInitCallback {
        override fun initSuccess() {
            result = "initSuccess"
        }

        override fun initError() {
            result = "initError"
        }
    }

    @Before
    fun preInit() {
        HttpConstant.baseURL = server.baseUrl
        // With both URLs on the server, requests sent to either one appear in server.received.
        HttpConstant.statisticsBackUpUrl = server.baseUrl
        SDKConfigure.mInstance.preInit(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = server.stop()

    /**
     * Uses the key that authentication accepts; AuthenticationTest shows another key failing.
     */
    fun init() = SDKConfigure.mInstance.init(activity, "10001", "galravex-demo-sign-key", "1", callback)

    /**
     * Runs the main-looper tasks that fall due within the given time; the paused looper runs
     * delayed tasks only when advanced.
     */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * The event parameter of each request to the log-store path, in arrival order.
     */
    fun events() = server.received.filter { it.path == "/aliyun/logstores/sdk-store/shards/lb" }.map { it.params["event"] }
}

@RunWith(RobolectricTestRunner::class)
class StartupTest : StartupBase() {
    @Test
    fun initWithAnEmptyArgumentCallsInitErrorAndSendsNothing() {
        // An empty key must fail even after three seconds of looper time.
        SDKConfigure.mInstance.init(activity, "10001", "", "1", callback)
        idleFor(3000)

        assertEquals("initError", result)
        // Nothing is sent to the server, not even activation.
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun initAuthenticatesStartsTheModulesAndSendsTheEventThatWaited() {
        SDKConfigure.mInstance.openLog(true)
        init()
        await { OAIDConstants.OAID.isNotEmpty() }
        await { server.paths().contains("/sdk/activation") }
        // Before init succeeds, exactly one row waits in log_statis; it is the event the title
        // says is sent later.
        val waiting = GmDatabaseHelper.readableDatabase.rawQuery("select info from log_statis", null).use { it.count }
        assertEquals(1, waiting)

        idleFor(600)
        await { result == "initSuccess" }
        assertTrue(GMSDKUtil.inited)
        // After init these SDKConstant values and the statistics URL must equal what the server
        // supplied.
        assertEquals(listOf("sts-id", "sts-secret", "sts-token", "sdk-store"), listOf(SDKConstant.ALIYUN_ACCESS_KEY_ID,
            SDKConstant.ALIYUN_ACCESS_KEY_SECRET, SDKConstant.ALIYUN_SECURITY_TOKEN, SDKConstant.ALIYUN_LOGSTORE))
        assertEquals("https://sdk-log.invalid", HttpConstant.statisticsUrl)
        assertTrue(SDKTrackManager.INSTANCE.preInited)
        // Both modules receive tripartite 1, and tracking also gets a sample rate of 0.5.
        assertEquals(1, SDKTrackManager.INSTANCE.tripartite)
        assertEquals(0.5, SDKTrackManager.INSTANCE.netSampleRate, 0.0)
        assertEquals(1, SDKTripartiteManager.INSTANCE.tripartite)

        // both are sent at once, so they may arrive in either order
        await { events().size == 2 }
        assertEquals(setOf("device_start", "init"), events().toSet())
        idleFor(3000)
        // Three more seconds must not send activation a second time.
        assertEquals(1, server.paths().count { it == "/sdk/activation" })
        await { server.paths().contains("/game/check_channel") }
        assertEquals(1, server.paths().count { it == "/game/check_channel" })
        // openLog: both HTTP stacks log
        assertTrue(ShadowLog.getLogsForTag("HttpRequest").isNotEmpty() && ShadowLog.getLogsForTag("URLHttp").isNotEmpty())
    }
}
