/*
 * Abstract base for a native ad shown in a given rectangle. Callers set ids and an ad type, attach
 * an MNL listener, then call show with top, left, width and height. Load and destroy do nothing by
 * default, so subclasses override them only if needed.
 */
package com.dorvanor.adb;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class MN {
    public void SetListener(MNL listener) {
        this.listener = listener;
    }

    public abstract void SetID(String appID, String nativeID, String adtype);

    public abstract boolean isSetListener();

    public void Load() {}
    public void destroy() {}
    public abstract void reload();

    public abstract void show(int top, int left, int width, int height);
    public abstract void close();
    public abstract boolean isReady();

    protected String appID;
    protected String nativeID;
    protected MNL listener;
    protected FrameLayout layout = null;
    protected RelativeLayout layoutMask = null;
    protected int state = 0;

    protected String adtype;
}
