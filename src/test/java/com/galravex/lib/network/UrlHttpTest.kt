/*
 * Checks the urlhttp client and JsonConverter against a local test server. It covers header
 * merging and removal, interceptors, synchronous execute and queued enqueue. It also covers
 * mapping nested generic JSON, renamed keys and boxed number types in both directions.
 */
package com.galravex.lib.network

import com.galravex.await
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.CallBack
import com.galravex.lib.network.urlhttp.JsonConverter
import com.galravex.lib.network.urlhttp.Request
import com.galravex.lib.network.urlhttp.RequestBody
import com.galravex.lib.network.urlhttp.Response
import com.galravex.lib.network.urlhttp.TypeReference
import com.galravex.lib.network.urlhttp.URLHttpClient
import com.galravex.lib.network.urlhttp.annotation.JsonKey
import com.galravex.server.StandInServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlHttpTest {
    private val server = StandInServer().start()

    @After
    fun stop() = server.stop()

    @Test
    fun executeAndEnqueueCarryTheClientAndRequestHeaders() {
        var seen: Request? = null
        // Sets client-wide headers device and keep, plus an interceptor that records the request
        // it is given.
        val client = URLHttpClient.Builder()
            .addHeader("device", "android").addHeader("keep", "1")
            .addInterceptor { chain -> seen = chain.request(); chain.proceed(chain.request()) }
            .build()
        // Per request, setHeader overrides the client's device header, removeHeader drops keep and
        // addHeader adds x-added.
        val request = Request.Builder().url(server.baseUrl + "/echo")
            .addHeader("x-added", "a").setHeader("device", "ios").removeHeader("keep")
            .post(RequestBody.json("{\"a\":1}")).build()

        val response = client.execute(request)
        // The transport status is 200 even though the echoed JSON carries its own code 404.
        assertEquals(200, response.code)
        assertEquals(404, JSONObject(response.body).getInt("code"))
        val headers = server.received.last().headers
        assertEquals("ios", headers["device"])
        assertEquals("a", headers["x-added"])
        assertNull(headers["keep"])
        assertEquals(1, server.received.last().params["a"])
        // The interceptor sees the same Request object that was passed in.
        assertSame(request, seen)

        var answer: Response? = null
        // A GET with a map query. The space in the value must survive the round trip, and with no
        // overrides both client headers arrive.
        client.enqueue(Request.Builder().url(server.baseUrl + "/echo").get(mapOf("q" to "1 2")).build(),
            object : CallBack {
                override fun onResponse(response: Response) {
                    answer = response
                }

                // Throws, so a failed call surfaces as an error.
                override fun onFailure(e: Exception) = throw AssertionError(e)
            })
        await { answer != null }
        assertEquals("1 2", server.received.last().params["q"])
        assertEquals("android,1", server.received.last().headers.let { it["device"] + "," + it["keep"] })
    }

    class Role {
        var name: String? = null
        var level = 0
        var power = 0L

        /**
         * Read from and written as server_name.
         */
        @JsonKey("server_name")
        var server: String? = null
        var tags: List<String>? = null
        /**
         * Boxed numbers and typed collections, used to check that whole-number JSON becomes the
         * declared types.
         */
        var ratio: Double? = null
        var weight: Float? = null
        var scores: List<Long>? = null
        var rates: Set<Double>? = null
    }

    @Test
    fun jsonConverterTurnsANestedGenericAnswerIntoObjectsAndBack() {
        val json = """{"code":200,"msg":"ok","data":[{"name":"a","level":3,"power":7,"server_name":"s1","tags":["x","y"]},{"name":"b"}]}"""
        // A nested generic: a ResponseBean holding a list of Role, where the second role has only
        // a name.
        val bean = JsonConverter.jsonToObject(json, object : TypeReference<ResponseBean<MutableList<Role>>>() {})

        assertEquals(200, bean.code)
        assertEquals(2, bean.data.size)
        val role = bean.data[0]
        assertEquals(listOf("a", 3, 7L, "s1", listOf("x", "y")), listOf(role.name, role.level, role.power, role.server, role.tags))
        assertEquals("b", bean.data[1].name)

        // whole numbers arrive as Integer: boxed fields and elements still take the declared type
        val numbers = JsonConverter.jsonToObject("""{"ratio":2,"weight":3,"scores":[1,2],"rates":[4]}""", object : TypeReference<Role>() {})
        // For example, 2 becomes 2.0, 3 becomes 3f, [1,2] becomes Longs and [4] becomes a Set of
        // 4.0.
        assertEquals(listOf(2.0, 3f, listOf(1L, 2L), setOf(4.0)), listOf(numbers.ratio, numbers.weight, numbers.scores, numbers.rates))

        // Writing back keeps the server_name key and writes the second role's null server as JSON
        // null.
        val back = JSONObject(JsonConverter.objectToJson(bean))
        assertEquals("ok", back.getString("msg"))
        val first = back.getJSONArray("data").getJSONObject(0)
        assertEquals("s1", first.getString("server_name"))
        assertEquals("y", first.getJSONArray("tags").getString(1))
        assertEquals(JSONObject.NULL, back.getJSONArray("data").getJSONObject(1).get("server_name"))
    }
}
