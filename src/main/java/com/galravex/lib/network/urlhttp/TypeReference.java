/*
 * Captures a generic type at runtime through an anonymous subclass, because the subclass's
 * superclass signature keeps the type argument.
 */
package com.galravex.lib.network.urlhttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 保存泛型的目标类型，用法：new TypeReference<ResponseBean<List<String>>>() {}
 */
public abstract class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        // A subclass that leaves the type argument out, such as a raw one, makes this cast throw
        // ClassCastException.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type genericParamType() {
        return type;
    }
}
