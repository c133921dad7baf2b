/*
 * Stand-in for the phone's OAID service (a device): the listener that MdidSdkHelper answers.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
