/*
 * Abstract splash listener; MBS passes tagged strings such as "MBSplash:OnShow".
 */
package com.dorvanor.adb;

public abstract class MSL {

    public abstract void OnShow(String ad_platform);
    public abstract void OnFailed(String error);
    public abstract void OnClose(String ad_platform);

}
