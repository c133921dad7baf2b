/*
 * Static helpers shared by the urlhttp classes. RequestBody builds its form body with
 * appendUrlAndParams, and the checks here throw instead of returning a status.
 */
package com.galravex.lib.network.urlhttp;

import android.util.Log;

import com.galravex.lib.constant.SDKConstant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * urlhttp的工具方法
 */
class HttpUtil {
    private static final String TAG = "URLHttp";

    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Throws for null, and for an empty String.
     */
    static void checkThrowNullPointException(Object obj, String msg) {
        if (obj == null || (obj instanceof String && isEmpty((String) obj))) {
            throwNullPointException(msg);
        }
    }

    static void throwNullPointException(String msg) {
        throw new NullPointerException(msg);
    }

    static void throwRuntimeException(String msg) {
        throw new RuntimeException(msg);
    }

    static int toMillis(int time, TimeUnit unit) {
        // The long from toMillis is cast to int, so 30 SECONDS gives 30000. Durations longer than
        // Integer.MAX_VALUE milliseconds, about 24.8 days, wrap around.
        return (int) unit.toMillis(time);
    }

    /**
     * isSet replaces the values of the key, otherwise the value is added to them.
     */
    static void saveHeader(Map<String, List<String>> headers, String key, String value, boolean isSet) {
        // The map is changed in place. If "A" maps to [x], passing "y" with isSet false gives [x,
        // y], and with isSet true gives [y].
        List<String> values = headers.get(key);
        if (values == null || isSet) {
            values = new ArrayList<>();
            headers.put(key, values);
        }
        values.add(value);
    }

    /**
     * Copies through Java serialisation, so obj and everything it references must be Serializable;
     * otherwise the NotSerializableException surfaces wrapped in a RuntimeException.
     */
    static Object deepClone(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String appendUrlAndParams(String url, Map<String, Object> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Joins with & when url already has a query and with ? otherwise. Each key and value is
        // form-encoded as UTF-8, so a space becomes +.
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
        }
        // Drops the trailing &. For example, "/p" with an insertion-ordered map {a=1, b=x y} gives
        // "/p?a=1&b=x+y".
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Logs when the client was built with openLog, or when the SDK's log is on.
     */
    static void printLog(String msg) {
        // Either flag is enough on its own, so a client built without openLog still logs while the
        // SDK log is on.
        if (HttpConstant.isOpenLog || SDKConstant.INSTANCE.getIS_LOG()) {
            Log.d(TAG, msg);
        }
    }
}
