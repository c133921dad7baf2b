/*
 * Performs the final step of the interceptor chain: it sends the Request over HttpURLConnection
 * and fills a Response with the status code, message and body text. The request's own headers are
 * added first, then the body headers are set and the body is written. Reading the status follows,
 * and that is when the event listener hears that headers have ended. The body is then read from
 * the input stream, or from the error stream when there is none. Streams and the connection are
 * closed in finally, and I/O errors are thrown to the caller rather than turned into a Response.
 */
package com.galravex.lib.network.urlhttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CallServerInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = new Response();
		RealInterceptorChain realChain = (RealInterceptorChain) chain;
		Call call = realChain.call();
		EventListener eventListener = call.getEventListener();
		Request request = realChain.request();
		HttpURLConnection connection = null;
		OutputStream out = null;
		BufferedReader reader = null;
		InputStream inputStream;
		try {
			String fullUrl = HttpUtil.appendUrlAndParams(request.httpUrl.url, request.urlParams);
			URL url = new URL(fullUrl);
			String method = request.method;
			HttpUtil.printLog("--> " + method + " " + fullUrl);
			if (null != request.urlParams) {
				HttpUtil.printLog(request.urlParams.toString());
			}

			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(request.connectTimeOutMillis);
			connection.setReadTimeout(request.readTimeOutMillis);
			connection.setDoInput(true);
			// Only non-GET requests open an output stream for a body, and only GET responses may
			// come from the cache.
			connection.setDoOutput(!"GET".equals(method));
			connection.setUseCaches("GET".equals(method));
			connection.setInstanceFollowRedirects(true);

			// 设置请求头
			setCustomRequestHeaders(connection, request.requestHeaders);
			// 设置body
			RequestBody body = request.requestBody;

			Map<String, List<String>> requestProperties;
			if (null != body) {
				// Set after the custom headers, so Connection, Content-Type and Content-Length
				// replace any values the request supplied for those keys.
				setSystemRequestHeaders(connection, body);
				// Read before getOutputStream, because HttpURLConnection will not return request
				// properties once it has connected.
				requestProperties = connection.getRequestProperties();
				out = connection.getOutputStream();
				body.writeOrGetBody(out, true);
			} else {
				requestProperties = connection.getRequestProperties();
			}
			printHeaders(requestProperties);
			if (null != body) {
				HttpUtil.printLog(body.bodyString());
			}

			// getResponseCode sends the request if it has not gone yet, which is how a request
			// without a body is actually sent.
			response.code = connection.getResponseCode();
			response.responseMessage = connection.getResponseMessage();
			if (null != eventListener) {
				eventListener.responseHeadersEnd(call, response);
			}
			try {
				// For error statuses getInputStream throws, so the error stream is used instead
				// and error bodies still reach the caller; body stays null when neither stream
				// exists.
				inputStream = connection.getInputStream();
			} catch (Exception e) {
				inputStream = null;
			}
			if (null == inputStream) {
				inputStream = connection.getErrorStream();
			}
			HttpUtil.printLog("<-- " + response.code + " " + response.responseMessage + " " + fullUrl);
			if (null != inputStream) {
				reader = new BufferedReader(new InputStreamReader(inputStream));
				response.body = readResponseBody(reader);
				HttpUtil.printLog(response.body);
			}
			if (null != eventListener) {
				// Reports the body length in chars, or 0 when there was no body.
				eventListener.responseBodyEnd(call, null != response.body ? response.body.length() : 0);
			}
		} finally {
			// Runs on success and on error, closing the streams first and then disconnecting.
			if (null != out) {
				out.close();
			}
			if (null != reader) {
				reader.close();
			}
			if (null != connection) {
				connection.disconnect();
			}
			HttpUtil.printLog("<-- END HTTP");
		}
		return response;
	}

	/**
	 * 设置自定义的请求头属性
	 *
	 * @param connection 请求链接
	 * @param headers    请求头集合
	 */
	private void setCustomRequestHeaders(HttpURLConnection connection, Map<String, List<String>> headers) {
		// addRequestProperty keeps every value of a multi-valued header instead of replacing the
		// earlier ones.
		if (null != headers && !headers.isEmpty()) {
			HttpUtil.checkThrowNullPointException(connection, "HttpURLConnection is null");
			Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
			for (Map.Entry<String, List<String>> entry : entrySet) {
				String key = entry.getKey();
				List<String> values = entry.getValue();
				for (String value : values) {
					connection.addRequestProperty(key, value);
				}
			}
		}
	}

	/**
	 * 设置系统配置的请求头属性
	 *
	 * @param connection 请求链接
	 * @param body       请求体
	 */
	private void setSystemRequestHeaders(HttpURLConnection connection, RequestBody body) throws IOException {
		connection.setRequestProperty("Connection", "keep-alive");
		connection.setRequestProperty("Content-Type", body.contentType());
		connection.setRequestProperty("Content-Length", String.valueOf(body.contentLength()));
	}

	/**
	 * 打印请求头信息
	 *
	 * @param headers 请求头
	 */
	private void printHeaders(Map<String, List<String>> headers) {
		if (null != headers && !headers.isEmpty()) {
			Set<Map.Entry<String, List<String>>> entrySet = headers.entrySet();
			for (Map.Entry<String, List<String>> entry : entrySet) {
				String key = entry.getKey();
				List<String> values = entry.getValue();
				String value = values.toString();
				// Strips the list brackets, so a value list [a, b] prints as a, b.
				if (value.startsWith("[") && value.endsWith("]")) {
					value = value.substring(value.indexOf("[") + 1, value.lastIndexOf("]"));
				}
				HttpUtil.printLog(key + ": " + value);
			}
		}
	}

	/**
	 * 读取返回结果
	 *
	 * @param reader reader
	 * @return 最终结果
	 */
	private String readResponseBody(BufferedReader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		String s;
		// readLine drops line breaks, so a body with the two lines a and b comes back as ab; the
		// reader uses the platform default charset.
		while ((s = reader.readLine()) != null) {
			sb.append(s);
		}
		return sb.toString();
	}
}
