/*
 * Abstract base for a splash ad. Set the ids and an MSL listener before Load, because MBS calls
 * listener without null checks.
 */
package com.dorvanor.adb;

import android.app.Activity;

public abstract class MS {

    public void SetListener(MSL listener) {
        this.listener = listener;
    }

    public abstract void SetID(String appID, String splashID);

    public abstract void Load(Activity activity);

    protected int top = 0;

    protected String appID;
    protected String splashID;
    protected MSL listener;
}
