/*
 * Stand-in for the ipaynow plug-in's loading dialog (part of the billing service): it shows nothing.
 */
package com.ipaynow.plugin.view;

public class IpaynowLoading {
    public void setLoadingMsg(CharSequence msg) {
    }

    public void show() {
    }

    public void dismiss() {
    }
}
