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
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StandInServer {
    class Received(val path: String, val params: Map<String, Any?>, val headers: Map<String, String>)

    private class ApiError(val code: Int, msg: String) : Exception(msg)

    private class Account(val password: String, var loggingOff: Boolean = false)

    private val json = ObjectMapper()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val sdkInfo = json.readTree(File("src/main/assets/sdk_info.txt"))
    private val signKey = sdkInfo.get("sign_key").asText()
    private val gameId = sdkInfo.get("game_id").asText()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val received = CopyOnWriteArrayList<Received>()
    /** order_no -> paid */
    private val orders = ConcurrentHashMap<String, Boolean>()
    private val orderCount = AtomicInteger()
    private val payTypes = listOf(
        mapOf("pay_way" to 1, "folding" to 0, "main_title" to "支付宝", "sub_title" to ""),
        mapOf("pay_way" to 2, "folding" to 0, "main_title" to "微信支付", "sub_title" to ""),
        mapOf("pay_way" to 5, "folding" to 1, "main_title" to "支付宝扫码", "sub_title" to ""),
        mapOf("pay_way" to 6, "folding" to 1, "main_title" to "微信H5", "sub_title" to ""),
        mapOf("pay_way" to 12, "folding" to 0, "main_title" to "花呗", "sub_title" to "分期免息")
    )
    val baseUrl: String get() = "http://${server.address.hostString}:${server.address.port}"

    fun start(): StandInServer {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    fun paths(): List<String> = received.map { it.path }

    /** Puts an account into its log-off period (a test's own call). */
    fun logOff(account: String) {
        accounts[account]?.loggingOff = true
    }

    /** Makes every login token invalid (a test's own call). */
    fun expireTokens() = tokens.clear()

    /** What the pay service does when the player has paid: /pay/status then answers "success". */
    fun markPaid(orderNo: String) {
        orders[orderNo] = true
    }

    private fun named(params: Map<String, Any?>): String {
        val name = params["username"]?.toString().orEmpty()
        if (name.isEmpty() || params["password"]?.toString().isNullOrEmpty()) throw ApiError(10001, "请输入账号和密码")
        return name
    }

    private fun loginAnswer(name: String, account: Account): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        tokens.add(token)
        return mapOf("uid" to name.hashCode().toString(), "account" to name, "token" to token,
            "is_cancel" to if (account.loggingOff) 1 else 0)
    }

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
        val request = Received(path, params, headers)
        received.add(request)
        val answer = try {
            mapOf("code" to 200, "msg" to "success", "data" to route(request, isJson))
        } catch (e: ApiError) {
            mapOf("code" to e.code, "msg" to e.message, "data" to null)
        }
        // the log store answers as the real one does: an empty body
        val bytes = if (path.startsWith("/aliyun/logstores/")) ByteArray(0) else json.writeValueAsBytes(answer)
        exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(request: Received, isJson: Boolean): Any? {
        val path = request.path
        val params = request.params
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
            "/user/login" -> {
                val account = accounts[named(params)] ?: throw ApiError(10002, "账号不存在")
                if (account.password != params["password"]) throw ApiError(10003, "密码错误")
                if (params["is_cancel"] == "1") account.loggingOff = false
                loginAnswer(params["username"].toString(), account)
            }
            "/user/register" -> {
                val name = named(params)
                accounts[name]?.let { throw if (it.loggingOff) ApiError(20054, "账号注销中") else ApiError(10004, "账号已存在") }
                loginAnswer(name, Account(params["password"].toString()).also { accounts[name] = it })
            }
            "/user/tourist" -> {
                val name = "tourist" + (100000 + accounts.size)
                val password = UUID.randomUUID().toString().take(8)
                accounts[name] = Account(password)
                mapOf("account" to name, "password" to password)
            }
            "/user/box_token" -> mapOf("certificate" to UUID.randomUUID().toString(), "certificateTime" to System.currentTimeMillis() / 1000)
            "/sdk/data" -> {
                if (request.headers["token"]?.let { it in tokens } != true) throw ApiError(50001, "登录已失效")
                mapOf("buttons" to mapOf("gift_url" to "$baseUrl/gift", "contact_url" to "$baseUrl/service"))
            }
            "/pay/types" -> {
                if (params["game_id"] != gameId) throw ApiError(40004, "游戏不存在")
                payTypes
            }
            "/pay/order" -> makeOrder(params)
            "/pay/status" -> {
                val orderNo = params["order_no"].toString()
                val paid = orders[orderNo] ?: throw ApiError(40005, "订单不存在")
                mapOf("order_no" to orderNo, "status" to if (paid) "success" else "fail")
            }
            else -> throw ApiError(404, "not found")
        }
    }

    /**
     * An unpaid order; `order` is the pay info handed to the pay service, and WeChat H5 (pay_way 2)
     * also gets the page to open and the referer it needs.
     */
    private fun makeOrder(params: Map<String, Any?>): Map<String, Any?> {
        val price = params["price"].toString().toDoubleOrNull()
        if (price == null || price <= 0) throw ApiError(40010, "订单金额错误")
        val orderNo = "GR" + (100000 + orderCount.incrementAndGet())
        orders[orderNo] = false
        val order = "order_no=$orderNo&pay_way=${params["pay_way"]}&price=${params["price"]}&props_name=${params["props_name"]}"
        return if (params["pay_way"] == "2") {
            mapOf("order_no" to orderNo, "order" to order, "mWeb_url" to "$baseUrl/pay/h5?order_no=$orderNo", "referer" to baseUrl)
        } else {
            mapOf("order_no" to orderNo, "order" to order)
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
