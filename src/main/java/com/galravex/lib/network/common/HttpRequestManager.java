/*
 * Holds one shared OkHttp client, the base URL and the common-header interceptor, and turns an
 * HttpRequest into a GET, a form POST or a JSON POST. init must run before any send or addHeaders
 * call, because both use the static fields it sets. Each call is enqueued on OkHttp's threads, and
 * its outcome is posted to the main looper, so a callback never runs inside the send call. A
 * response with any status becomes onResponseSuccess with its code and body. Only a transport
 * failure or an unreadable body becomes onResponseDefeat.
 */
package com.galravex.lib.network.common;

import android.os.Handler;
import android.os.Looper;

import com.galravex.lib.network.utils.JsonUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp客户端：公共请求头拦截器 + 统计拦截器；结果总在主线程、在发送调用返回之后回调
 */
public class HttpRequestManager {
    /**
     * The charset is stated so the JSON string is sent as UTF-8.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static String sBaseUrl = "";
    private static HttpInterceptor sHttpInterceptor;
    private static OkHttpClient sClient;

    public static void init(String baseUrl, Map<String, String> headers) {
        sBaseUrl = baseUrl;
        sHttpInterceptor = new HttpInterceptor(headers);
        // Interceptors run in the order added, so StatisInterceptor receives the request after the
        // common headers are on it.
        sClient = new OkHttpClient.Builder()
                .addInterceptor(sHttpInterceptor)
                .addInterceptor(new StatisInterceptor())
                .build();
    }

    public static void addHeaders(Map<String, String> headers) {
        // Changes the live header map, so the new headers apply to requests sent after this call.
        // A later init creates a new interceptor and drops them.
        sHttpInterceptor.getHeaders().putAll(headers);
    }

    public static HttpInterceptor getHttpInterceptor() {
        return sHttpInterceptor;
    }

    static void get(HttpRequest request, Map<String, Object> params) {
        // HttpUrl.get throws IllegalArgumentException when the combined string is not an http or
        // https URL, for example when the base URL is still empty and the path is relative.
        HttpUrl.Builder url = HttpUrl.get(fullUrl(request)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each value goes through String.valueOf, so a null value is sent as the text
                // null; addQueryParameter percent-encodes it.
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        send(request, new Request.Builder().url(url.build()).get().build());
    }

    static void postForm(HttpRequest request, Map<String, Object> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                body.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        send(request, new Request.Builder().url(fullUrl(request)).post(body.build()).build());
    }

    static void postJson(HttpRequest request, Object body) {
        // When JsonUtils returns null, the body is sent empty.
        String json = JsonUtils.toJson(body);
        send(request, new Request.Builder().url(fullUrl(request))
                .post(RequestBody.create(json == null ? "" : json, JSON)).build());
    }

    private static String fullUrl(HttpRequest request) {
        String url = request.getUrl();
        // A path that starts with http, including https, is used unchanged. Any other path is
        // appended to the base URL with no slash added, so the path must carry its own leading
        // slash.
        return url.startsWith("http") ? url : sBaseUrl + url;
    }

    private static void send(final HttpRequest request, Request okRequest) {
        sClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posting to the main handler makes onResponseDefeat run on the main thread, after
                // the send method has returned.
                sMainHandler.post(request::onResponseDefeat);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String body;
                try {
                    // An error while reading the body is routed to onFailure, so the caller gets
                    // onResponseDefeat instead of a partial body.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    // finally closes the response on both paths, before anything is posted to the
                    // main thread.
                    response.close();
                }
                // Any status code, including 4xx and 5xx, arrives here; the subclass decides
                // whether it counts as success.
                sMainHandler.post(() -> request.onResponseSuccess(code, body));
            }
        });
    }
}
