/*
 * Executes one Request through an interceptor list built fresh for each run: the client's
 * interceptors in order, then CallServerInterceptor, started by a RealInterceptorChain at index 0.
 * execute runs on the caller's thread and turns an IOException into a Response. enqueue runs the
 * same chain on the client's ConnectionPool and posts the outcome through the client's handler.
 */
package com.galravex.lib.network.urlhttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 先走URLHttpClient的拦截器，再由CallServerInterceptor发出请求；
 * 异步请求在ConnectionPool上执行，结果经URLHttpClient的Handler回到主线程
 */
class RealCall implements Call {
    private final Request request;
    private final EventListener eventListener;

    RealCall(Request request) {
        this.request = request;
        EventListener.Factory factory = request.httpClient.eventListenerFactory;
        // If the client has no factory, eventListener stays null, and getEventListener returns
        // null.
        this.eventListener = factory != null ? factory.create(this) : null;
    }

    /**
     * A transport failure comes back as a Response with code -1 and the error as its message.
     */
    @Override
    public Response execute() {
        try {
            return getResponseWithInterceptorChain();
        } catch (IOException e) {
            Response response = new Response();
            response.code = -1;
            response.responseMessage = e.toString();
            return response;
        }
    }

    @Override
    public void enqueue(final CallBack callBack) {
        final URLHttpClient client = request.httpClient;
        client.connectionPool.execute(() -> {
            try {
                // On this path any Exception, runtime ones included, goes to onFailure, and both
                // callbacks run on the thread client.handler posts to.
                final Response response = getResponseWithInterceptorChain();
                client.handler.post(() -> callBack.onResponse(response));
            } catch (final Exception e) {
                client.handler.post(() -> callBack.onFailure(e));
            }
        });
    }

    @Override
    public EventListener getEventListener() {
        return eventListener;
    }

    private Response getResponseWithInterceptorChain() throws IOException {
        List<Interceptor> interceptors = new ArrayList<>();
        if (request.httpClient.interceptors != null) {
            interceptors.addAll(request.httpClient.interceptors);
        }
        // Added after the client's interceptors, so each of them sees, and may rewrite, the
        // request before it is sent.
        interceptors.add(new CallServerInterceptor());
        return new RealInterceptorChain(interceptors, 0, request, this).proceed(request);
    }
}
