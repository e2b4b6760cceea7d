package com.bun.miitmdid.interfaces;

/**
 * Stands in for the device-id SDK's supplier of ids (the MIIT device-id SDK is not served by any
 * registry).
 */
public interface IdSupplier {
    String getOAID();
}
