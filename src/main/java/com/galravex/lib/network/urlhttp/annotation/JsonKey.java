/*
 * Retained at runtime on fields so that ObjectToJson can read it by reflection and use its value
 * as the JSON key.
 */
package com.galravex.lib.network.urlhttp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段名与json的key不同时，在字段上标明json的key
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String value();
}
