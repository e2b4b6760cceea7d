package com.bun.miitmdid.interfaces;

/**
 * Stands in for the device-id SDK's listener (the MIIT device-id SDK is not served by any
 * registry): OnSupport answers whether ids are supported, with their supplier.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
