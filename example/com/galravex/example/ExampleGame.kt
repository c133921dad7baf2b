/*
 * A short example game, run under Robolectric by README's start command: it starts the stand-in
 * server on loopback, points the SDK at it, and does the game's part only, printing what comes back.
 */
package com.galravex.example

import android.app.Activity
import android.os.Looper
import com.galravex.lib.network.net.HttpConstant
import com.galravex.login.SDKLoginManager
import com.galravex.pay.GMPayManager
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback
import com.galravex.server.StandInServer
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.listener.IInitCallback
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExampleGame {
    private val server = StandInServer().start()

    /** Lets the game run for a while: the SDK's timers and the server's answers. */
    private fun play(millis: Long) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun play() {
        val app = RuntimeEnvironment.getApplication()
        HttpConstant.baseURL = server.baseUrl
        HttpConstant.statisticsBackUpUrl = server.baseUrl
        SDKConfigure.mInstance.preInit(app)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val info = JSONObject(app.assets.open("sdk_info.txt").bufferedReader().readText())
        SDKConfigure.mInstance.init(activity, info.getString("app_id"), info.getString("sign_key"), info.getString("channel"),
            object : IInitCallback {
                override fun initSuccess() = println("game: initSuccess")
                override fun initError() = println("game: initError")
            })
        play(3500)

        // the login start: the privacy dialog comes first on a new install, then the login screen
        SDKLoginManager.login(activity) { println("game: loginSuccess ${it.account}") }
        println("game: the login start opened ${shadowOf(activity).nextStartedActivity?.component?.shortClassName}")

        // the pay start: the pay page, whose results come back to the game's callback
        val bean = PayBean(server_id = "1", server_name = "S1", role_id = "r1", role_name = "Hero", price = "6", props_name = "60 gems")
        GMPayManager.pay(activity, bean, object : IPaySuccessCallback {
            override fun payResultSuccess(payType: Int) = println("game: payResultSuccess $payType")
            override fun payResultError(msg: String) = println("game: payResultError $msg")
            override fun orderResultSuccess(order: String, payType: Int) = println("game: orderResultSuccess $order $payType")
            override fun orderResultError(msg: String) = println("game: orderResultError $msg")
        })
        println("game: the pay start opened ${shadowOf(activity).nextStartedActivity?.component?.shortClassName}")

        server.received.forEach { println("server received ${it.path}: ${it.params["event"] ?: it.params.keys.sorted()}") }
        server.stop()
    }
}
