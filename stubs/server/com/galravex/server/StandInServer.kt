/*
 * Stand-in for the SDK's own server, for tests and the example game: an HTTP server on loopback,
 * port chosen at start, that keeps its state in memory. Every answer is {"code","msg","data"} (200 is
 * success). Signed requests are checked with the sign_key of src/main/assets/sdk_info.txt. What each
 * call received is kept in `received`, so a run can show it.
 */
package com.galravex.server

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StandInServer {
    class Received(val path: String, val params: Map<String, Any?>, val headers: Map<String, String>)

    private class ApiError(val code: Int, msg: String) : Exception(msg)

    private val json = ObjectMapper()
    private val sdkInfo = json.readTree(File("src/main/assets/sdk_info.txt"))
    private val signKey = sdkInfo.get("sign_key").asText()
    private val gameId = sdkInfo.get("game_id").asText()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val received = CopyOnWriteArrayList<Received>()
    val baseUrl: String get() = "http://${server.address.hostString}:${server.address.port}"

    fun start(): StandInServer {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    fun paths(): List<String> = received.map { it.path }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val isJson = exchange.requestHeaders.getFirst("Content-Type").orEmpty().contains("json")
        val params: Map<String, Any?> = when {
            isJson && body.isNotEmpty() -> json.readValue(body, Map::class.java) as Map<String, Any?>
            exchange.requestMethod == "GET" -> formParams(exchange.requestURI.rawQuery.orEmpty())
            else -> formParams(body)
        }
        val headers = exchange.requestHeaders.mapValues { it.value.joinToString(",") }
            .mapKeys { it.key.lowercase() }
        received.add(Received(path, params, headers))
        val answer = try {
            mapOf("code" to 200, "msg" to "success", "data" to route(path, params, isJson))
        } catch (e: ApiError) {
            mapOf("code" to e.code, "msg" to e.message, "data" to null)
        }
        // the log store answers as the real one does: an empty body
        val bytes = if (path.startsWith("/aliyun/logstores/")) ByteArray(0) else json.writeValueAsBytes(answer)
        exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, params: Map<String, Any?>, isJson: Boolean): Any? {
        if (path.startsWith("/aliyun/logstores/")) return null
        if (!isJson || path == "/sdk/appraisal") checkSign(params)
        return when (path) {
            // the statistics host that these STS fields give cannot be reached here: logs go to the backup
            "/sdk/appraisal" -> mapOf(
                "stsToken" to mapOf(
                    "accessKeyId" to "sts-id", "accessKeySecret" to "sts-secret", "securityToken" to "sts-token",
                    "logstore" to "sdk-store", "project" to "sdk-log", "endpoint" to "invalid"
                ),
                "login" to 1, "pay" to 1, "tripartite" to 1, "netSampleRate" to 0.5
            )
            "/sdk/activation" -> null
            "/game/check_channel" -> {
                if (params["game_id"] != gameId) throw ApiError(40004, "游戏不存在")
                null
            }
            else -> throw ApiError(404, "not found")
        }
    }

    /**
     * The fields but sign and nested ones, sorted, as "a=1&b=2", HMAC-SHA1 with the sign key.
     */
    private fun checkSign(params: Map<String, Any?>) {
        val signed = TreeMap(params.filter { it.key != "sign" && it.value !is Map<*, *> && it.value !is List<*> })
        val text = signed.toString().replace(", ", "&").replace("{", "").replace("}", "")
        if (params["sign"] != hmacSha1(text, signKey)) throw ApiError(40001, "签名错误")
    }

    private fun hmacSha1(text: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun formParams(text: String): Map<String, Any?> = text.split("&").filter { it.isNotEmpty() }
        .associate { pair ->
            val (key, value) = (pair.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
}
