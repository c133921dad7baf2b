/*
 * Converts between objects and JSON text by delegating to ObjectToJson and JsonToObject, and
 * supplies reflection helpers for that work. Both conversions catch every exception, print it, and
 * return an empty string or null, so failure shows only in the returned value. The helpers turn a
 * Type into a Class, match type variables to their actual arguments, and test for primitives,
 * wrapper types and String.
 */
package com.galravex.lib.network.urlhttp;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

public class JsonConverter {

	public static String objectToJson(Object obj) {
		String json = "";
		try {
			json = ObjectToJson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static <T> T jsonToObject(String json, TypeReference<T> reference) {
		T object = null;
		try {
			object = JsonToObject.toObject(json, reference);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Raises a lowercase ASCII first letter by subtracting 32, e.g. 'n' (110) becomes 'N' (78);
	 * any other first character is shifted by 32 too, and input for which HttpUtil.isEmpty holds
	 * is returned as is.
	 */
	protected static String captureName(String fieldName) {
		if (HttpUtil.isEmpty(fieldName)) {
			return fieldName;
		}
		char[] cs = fieldName.toCharArray();
		cs[0] -= 32;
		return String.valueOf(cs);
	}

	protected static Class<?> getClazz(final Type type) {
		if (type instanceof Class) {
			return ((Class<?>) type);
		}
		// A generic array such as List<String>[] becomes List[].class, found by creating an empty
		// array of the component's class.
		if (type instanceof GenericArrayType) {
			Type componentType = ((GenericArrayType) type).getGenericComponentType();
			Class<?> componentClazz = getClazz(componentType);
			return Array.newInstance(componentClazz, 0).getClass();
		}
		if (type instanceof ParameterizedType) {
			Type rawType = ((ParameterizedType) type).getRawType();
			return getClazz(rawType);
		}
		// Type variables and wildcards fall through to Class.class.
		return Class.class;
	}

	/**
	 * Covers primitives, String and the eight wrapper classes only; other Number types such as
	 * BigDecimal do not count as base types here.
	 */
	protected static boolean isBaseType(Class<?> parameterType) {
		return parameterType.isPrimitive() ||
				String.class.isAssignableFrom(parameterType) ||
				Integer.class.isAssignableFrom(parameterType) ||
				Boolean.class.isAssignableFrom(parameterType) ||
				Double.class.isAssignableFrom(parameterType) ||
				Float.class.isAssignableFrom(parameterType) ||
				Character.class.isAssignableFrom(parameterType) ||
				Short.class.isAssignableFrom(parameterType) ||
				Long.class.isAssignableFrom(parameterType) ||
				Byte.class.isAssignableFrom(parameterType);
	}

	/**
	 * For Map<String, Integer> it returns {K=String, V=Integer}, keyed by type-variable name; a
	 * plain Class or a count mismatch gives null, and a generic array answers for its component
	 * type.
	 */
	protected static Map<String, Type> getGenericType(final Type type) {
		if (null == type) {
			return null;
		}
		Map<String, Type> map = null;
		Type[] actualTypeArguments = null;
		TypeVariable<?>[] typeParameters = null;
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterizedType = (ParameterizedType) type;
			actualTypeArguments = parameterizedType.getActualTypeArguments();
			Class<?> clazz = getClazz(parameterizedType);
			typeParameters = clazz.getTypeParameters();

		} else if (type instanceof GenericArrayType) {
			Type componentType = ((GenericArrayType) type).getGenericComponentType();
			return getGenericType(componentType);

		}
		if (null != actualTypeArguments && null != typeParameters && actualTypeArguments.length == typeParameters.length) {
			map = new HashMap<>();
			for (int i = 0, length = actualTypeArguments.length; i < length; i++) {
				map.put(typeParameters[i].toString(), actualTypeArguments[i]);
			}
		}
		return map;
	}
}
