/*
 * Immutable POST body whose text is encoded to UTF-8 bytes once, at construction; the reported
 * length and the written body both come from those bytes.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST请求体：json或表单
 */
public class RequestBody {
    private final String contentType;
    private final String content;
    private final byte[] bytes;

    private RequestBody(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
        // content must not be null: json(null) throws NullPointerException here.
        this.bytes = content.getBytes(StandardCharsets.UTF_8);
    }

    public static RequestBody json(String json) {
        return new RequestBody("application/json;charset=utf-8", json);
    }

    public static RequestBody form(Map<String, Object> params) throws UnsupportedEncodingException {
        String url = HttpUtil.appendUrlAndParams("", params);
        // With an empty url, appendUrlAndParams returns "?a=1&b=2", so the leading ? is cut off. A
        // null or empty map gives an empty body.
        return new RequestBody("application/x-www-form-urlencoded;charset=utf-8", url.isEmpty() ? "" : url.substring(1));
    }

    public String contentType() {
        return contentType;
    }

    public long contentLength() throws IOException {
        // The length is in bytes, not characters: é counts as 2.
        return writeOrGetBody(null, false);
    }

    /**
     * Writes the body when isWrite is true; returns its length in bytes either way.
     */
    public long writeOrGetBody(OutputStream out, boolean isWrite) throws IOException {
        if (isWrite) {
            out.write(bytes);
        }
        // When isWrite is false, out is never touched and may be null.
        return bytes.length;
    }

    public String bodyString() {
        return content;
    }
}
