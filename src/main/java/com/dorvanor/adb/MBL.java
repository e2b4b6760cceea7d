/*
 * Abstract listener for MB. Each callback gets a platform name, except OnFailed, which gets an
 * error text.
 */
package com.dorvanor.adb;

public abstract class MBL {

    public abstract void OnReady(String ad_platform);
    public abstract void OnShow(String ad_platform, int order);
    public abstract void OnFailed(String error);
    public abstract void OnClick(String ad_platform);
    public abstract void OnClose(String ad_platform);

}
