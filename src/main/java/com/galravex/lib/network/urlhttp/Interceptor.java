/*
 * An interceptor may inspect or replace the request, then normally calls proceed on the chain and
 * returns the response it gets back, or returns a Response of its own.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;

/**
 * 拦截器：可查看、改写请求，再交给下一个
 */
public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
