/*
 * One link per interceptor. proceed creates the next link at index + 1 carrying the possibly
 * rewritten request, then hands that link to the interceptor at the current index.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.util.List;

/**
 * 按顺序执行拦截器，最后一个（CallServerInterceptor）发出请求
 */
class RealInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final Call call;

    RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, Call call) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
    }

    @Override
    public Request request() {
        return request;
    }

    Call call() {
        return call;
    }

    @Override
    public Response proceed(Request request) throws IOException {
        // With interceptors [A, Server], link 0 calls A with link 1. When A calls proceed, link 1
        // calls Server with link 2. A proceed call past the last index throws
        // IndexOutOfBoundsException.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, call);
        return interceptors.get(index).intercept(next);
    }
}
