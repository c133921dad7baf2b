package com.galravex.lib.network.urlhttp;

/**
 * 请求结果
 */
public class Response {
    public int code;//状态码
    public String responseMessage;//状态信息
    public String body;//返回内容
}
