/*
 * Abstract base for a rewarded video. MBCenter calls SetID, then Load with an Activity, and checks
 * isReady before show. It uses isSetListener to decide whether to attach a listener; checkload and
 * reload are left to subclasses.
 */
package com.dorvanor.adb;

import android.app.Activity;

public abstract class MV {
    public void SetListener(MVL listener) {
        this.listener = listener;
    }

    public abstract void SetID(String appID, String videoID, String videoID2);
    public abstract boolean isReady();
    public abstract boolean isSetListener();
    public abstract void Load(Activity activity);
    public abstract void destroy();
    public abstract void show();
    public abstract void reload();
    public abstract void checkload();

    protected String appID;
    protected String videoID;
    protected String videoID2;
    protected MVL listener;
    protected int state = 0;
}
