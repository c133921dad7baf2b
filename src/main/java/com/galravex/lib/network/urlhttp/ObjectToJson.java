/*
 * Converts an object to JSON text by recursing over its values. Nulls become JSONObject.NULL,
 * values isBaseType accepts and org.json values pass through unchanged, arrays and collections
 * become JSONArray, and maps and other objects become JSONObject. An object's key for each field
 * is the field's JsonKey value when present, else its Java name. Fields are collected from the
 * runtime class up through its superclasses, stopping before Object.
 */
package com.galravex.lib.network.urlhttp;

import com.galravex.lib.network.urlhttp.annotation.JsonKey;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Object转json，字段名或@JsonKey作key，父类字段也写出
 */
class ObjectToJson extends JsonConverter {

    protected static String toJson(Object obj) throws Exception {
        // Only the top-level value is checked: a null or empty String here throws
        // NullPointerException, while nulls nested inside are written as JSON null.
        HttpUtil.checkThrowNullPointException(obj, "Object is null");
        return toJsonValue(obj).toString();
    }

    private static Object toJsonValue(Object obj) throws Exception {
        if (obj == null) {
            return JSONObject.NULL;
        }
        Class<?> clazz = obj.getClass();
        if (isBaseType(clazz) || obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj;
        }
        // Arrays are read element by element through java.lang.reflect.Array, so primitive arrays
        // work too: int[] {1, 2} becomes [1,2].
        if (clazz.isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0, length = Array.getLength(obj); i < length; i++) {
                array.put(toJsonValue(Array.get(obj, i)));
            }
            return array;
        }
        if (obj instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) obj) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        JSONObject jsonObject = new JSONObject();
        if (obj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
                // Keys go through String.valueOf, so a null key becomes "null", and two keys with
                // the same text overwrite each other.
                jsonObject.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return jsonObject;
        }
        // Walks from the runtime class upward, so a subclass's field is written first, and an
        // inherited field with the same name or JsonKey overwrites it.
        for (; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Skips static fields, and synthetic ones such as an inner class's link to its
                // enclosing instance, which would otherwise be serialised as a nested object.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                JsonKey key = field.getAnnotation(JsonKey.class);
                field.setAccessible(true);
                jsonObject.put(key != null ? key.value() : field.getName(), toJsonValue(field.get(obj)));
            }
        }
        return jsonObject;
    }
}
