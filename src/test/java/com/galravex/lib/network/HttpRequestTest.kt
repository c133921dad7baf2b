/*
 * Runs BaseHttpRequest against a local test server. setUp points baseURL and the signing and game
 * settings at that server and resets HttpManager.isInit. Each send goes through outcome(), which
 * waits on the main looper until the success or the defeat callback stores the ResponseBean.
 * Assertions therefore read code and msg the same way on either path.
 */
package com.galravex.lib.network

import org.robolectric.RuntimeEnvironment
import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.await
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.game.CheckGameChanelRequest
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpManager
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.server.StandInServer
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which stop()
     * shuts down.
     */
    private val server = StandInServer().start()

    /**
     * Sends to any URL, with no type reference.
     */
    class AnyRequest(private val url: String) : BaseHttpRequest<ResponseBean<Any>>() {
        override fun setTypeReference(): TypeReference<*>? = null
        override fun getUrl() = url
    }

    /** Sends with the callback set after the send, as the SDK's callers do; returns the outcome. */
    private fun outcome(request: BaseHttpRequest<*>, send: () -> Unit): ResponseBean<*> {
        var result: ResponseBean<*>? = null
        // Setting the callback after sending still works because the answer is posted to the main
        // looper, which runs only inside await.
        send()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<*>>() {
            override fun onRequestSuccess(data: ResponseBean<*>) {
                result = data
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                result = data
            }
        })
        await { result != null }
        return result!!
    }

    @Before
    fun setUp() {
        SDKContextHolder.setApplicationContext(RuntimeEnvironment.getApplication())
        HttpConstant.baseURL = server.baseUrl
        HttpConstant.SDK_SHA1Key = "galravex-demo-sign-key"
        HttpConstant.SDK_GAME_ID = "1001"
        // Tests share static state, so init is reset here and only the test that wants
        // HttpManager.init calls it.
        HttpManager.isInit = false
    }

    @After
    fun stop() = server.stop()

    /**
     * Walks through the outcomes. The right key and game id give 200, and the server receives
     * game_id and _device_info. Game id 9 gives 40004 with its message, and a changed key gives
     * 40001. A log-store path on the local server and a 502 from a raw server both give -2. A port
     * where nothing listens gives -1.
     */
    @Test
    fun signedFormPostAndItsOutcomes() {
        val check = CheckGameChanelRequest()
        assertEquals(200, outcome(check) { check.sendPostRequest(mutableMapOf<String, Any>("game_id" to "1001")) }.code)
        val sent = server.received.last().params
        assertEquals("1001", sent["game_id"])
        assertTrue(sent["_device_info"].toString().startsWith("%7B"))

        // A fresh request is built after each settings change.
        HttpConstant.SDK_GAME_ID = "9"
        val other = CheckGameChanelRequest()
        val wrongGame = outcome(other) { other.sendPostRequest(mutableMapOf<String, Any>("game_id" to "1001")) }
        assertEquals(40004, wrongGame.code)
        assertEquals("游戏不存在", wrongGame.msg)

        HttpConstant.SDK_GAME_ID = "1001"
        HttpConstant.SDK_SHA1Key = "another-key"
        val unsigned = CheckGameChanelRequest()
        assertEquals(40001, outcome(unsigned) { unsigned.sendPostRequest(mutableMapOf<String, Any>("game_id" to "1001")) }.code)

        val logStore = AnyRequest(server.baseUrl + "/aliyun/logstores/store/shards/lb")
        assertEquals(-2, outcome(logStore) { logStore.sendPostRequest() }.code)

        // Port 0 takes any free loopback port, and this server answers 502 on every path.
        val broken = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        broken.createContext("/") { it.sendResponseHeaders(502, 0); it.responseBody.use { body -> body.write("Bad Gateway".toByteArray()) } }
        broken.start()
        val gateway = AnyRequest("http://${broken.address.hostString}:${broken.address.port}/game/check_channel")
        assertEquals(-2, outcome(gateway) { gateway.sendPostRequest() }.code)
        broken.stop(0)

        // Started and stopped only to get a base URL where nothing listens.
        val closed = StandInServer().start().also { it.stop() }
        val nobody = AnyRequest(closed.baseUrl + "/game/check_channel")
        assertEquals(-1, outcome(nobody) { nobody.sendPostRequest() }.code)
    }

    /**
     * After HttpManager.init and addHeaders, a JSON post must carry the added token header and the
     * device header. Its body must hold appid, channel, sdk_ver and a device map.
     */
    @Test
    fun jsonPostCarriesTheDeviceFieldsAndAddedHeaders() {
        SDKConstant.SDK_APP_ID = "10001"
        SDKConstant.SDK_CHANNEL = "1"
        HttpManager.init(RuntimeEnvironment.getApplication())
        HttpManager.addHeaders(mapOf("token" to "t-1"))
        val request = AnyRequest("/game/check_channel")
        val answer = outcome(request) { request.sendPostJsonRequest(mutableMapOf<String, Any>("game_id" to "1001")) }

        assertEquals(200, answer.code)
        val received = server.received.last()
        assertEquals("t-1", received.headers["token"])
        assertEquals("android", received.headers["device"])
        assertEquals(listOf("10001", "1", "1.2.6.4"), listOf("appid", "channel", "sdk_ver").map { received.params[it] })
        assertEquals("android", (received.params["device"] as Map<*, *>)["type"])
    }

    /**
     * statisticsUrl points at a .invalid host, which does not resolve. So the only request to
     * reach the local server must be the retry under /aliyun on the backup URL, and it must carry
     * the event.
     */
    @Test
    fun aFailedStatisticsCallIsRetriedOnTheBackUpLogStore() {
        HttpConstant.statisticsUrl = "https://sdk-log.invalid"
        HttpConstant.statisticsBackUpUrl = server.baseUrl
        SDKConstant.ALIYUN_LOGSTORE = "sdk-store"
        val request = AnyRequest("https://sdk-log.invalid/logstores/sdk-store/shards/lb")
        outcome(request) { request.sendAliYunPostRequest(mutableMapOf<String, Any>("event" to "start")) }

        assertEquals("/aliyun/logstores/sdk-store/shards/lb", server.received.single().path)
        assertEquals("start", server.received.single().params["event"])
    }
}
