/*
 * Abstract listener for MN. Callbacks get a platform name, and OnFailed gets an error text.
 */
package com.dorvanor.adb;

public abstract class MNL {

    public abstract void OnShow(String ad_platform);
    public abstract void OnFailed(String error);
    public abstract void OnReload(String ad_platform);
    public abstract void OnClose(String ad_platform);

}
