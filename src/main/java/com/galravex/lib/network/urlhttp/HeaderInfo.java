/*
 * Immutable key, value and isSet triple for one header of a single request; isSet chooses
 * replacing over appending, the same choice HttpUtil.saveHeader makes.
 */
package com.galravex.lib.network.urlhttp;

/**
 * 单个请求的请求头：isSet为true时覆盖同名请求头，否则追加
 */
class HeaderInfo {
    private final String key;
    private final String value;
    private final boolean isSet;

    HeaderInfo(String key, String value, boolean isSet) {
        this.key = key;
        this.value = value;
        this.isSet = isSet;
    }

    String getKey() {
        return key;
    }

    String getValue() {
        return value;
    }

    boolean isSet() {
        return isSet;
    }
}
