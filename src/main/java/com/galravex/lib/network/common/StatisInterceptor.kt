/*
 * OkHttp interceptor that passes requests for any other host straight through. Requests to the
 * statistics host get one retry against a backup host when the first attempt throws or returns a
 * 5xx code. doRequest turns exceptions into null, so the retry loop treats a network failure like
 * a server error. The backup request keeps the original query string and copied headers, and
 * replaces the scheme, host, port and path.
 */
package com.galravex.lib.network.common

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

/**
 * 类 名 称：StatisInterceptor
 * 类 备 注：ali统计拦截器
 */
class StatisInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var mainRequest = chain.request()
        // Only the host is compared. If statisticsUrl does not parse, the right side is null and
        // every request passes through.
        if (mainRequest.url.host != HttpConstant.statisticsUrl.toHttpUrlOrNull()?.host) {
            return chain.proceed(mainRequest)
        }

// 通过buffer读取
        val requestBody = mainRequest.body
        val buffer = Buffer()
        requestBody?.writeTo(buffer)
        var charset = Charset.forName("UTF-8")
        val contentType = requestBody?.contentType()
        if (contentType != null) {
            charset = contentType.charset(Charset.defaultCharset())
        }
        buffer.readString(charset!!)

        // The original headers are copied so they can be reapplied to the rebuilt backup request.
        var headers = Headers.headersOf()
        mainRequest.headers.forEach {
            headers = headers.newBuilder().add(it.first, it.second).build()
        }

        var response = doRequest(chain, mainRequest)
        var retryCount = 0
        // 主地址失败时改用备用地址重试
        while ((response == null || response.code >= 500) && retryCount < 1) {
            val url = mainRequest.url
            val httpUrl = HttpConstant.statisticsBackUpUrl.toHttpUrlOrNull()
            val backUpUrl = url.newBuilder()
                .scheme(httpUrl!!.scheme)
                .host(httpUrl.host)
                .port(httpUrl.port)
                .encodedPath("/aliyun/logstores/${SDKConstant.ALIYUN_LOGSTORE}/shards/lb")
                .build()
            mainRequest = mainRequest.newBuilder()
                .headers(headers)
                .url(backUpUrl).build()
            // The failed response is closed before the retry so its connection is released.
            response?.close()
            response = doRequest(chain, mainRequest)
            retryCount++
        }

        // Reached with null only when both attempts threw, giving an IOException with no message.
        return response ?: throw  IOException()
    }

    private fun doRequest(chain: Interceptor.Chain, request: Request): Response? {
        var response: Response? = null
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return response
    }
}
