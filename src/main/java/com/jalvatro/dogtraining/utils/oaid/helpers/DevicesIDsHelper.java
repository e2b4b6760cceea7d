/*
 * Starts the device-id SDK with this object as its listener, then passes the OAID from the SDK's
 * support callback on to the updater.
 */
package com.jalvatro.dogtraining.utils.oaid.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device-id SDK for the OAID and hands it to the updater.
 */
public class DevicesIDsHelper implements IIdentifierListener {

    private final AppIdsUpdater updater;

    public DevicesIDsHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getOAID(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // isSupport is not checked here; whatever OAID the supplier gives is forwarded as it is.
        updater.OnIdsAvalid(supplier.getOAID());
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String oaid);
    }
}
