/*
 * Stand-in for the phone's OAID service (a device): what MdidSdkHelper hands to the listener.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
