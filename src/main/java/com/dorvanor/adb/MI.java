/*
 * Abstract interstitial contract: set ids, then Load, then show.
 */
package com.dorvanor.adb;

public abstract class MI {
    public abstract void SetID(String appID, String interstitialID);
    public abstract void Load();
    public abstract void show();
}
