/*
 * Stand-in for the ipaynow plug-in's pay answer (part of the billing service).
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
