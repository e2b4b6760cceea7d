/*
 * Abstract video listener. MBCenter turns OnComplete with "1" into a reward and any other value
 * into a close.
 */
package com.dorvanor.adb;

public abstract class MVL {

    public abstract void OnShow(String ad_platform);
    public abstract void OnFailed(String error);
    public abstract void OnReload(String ad_platform);
    public abstract void OnComplete(String ad_platform);
    public abstract void OnClose(String ad_platform);

}
