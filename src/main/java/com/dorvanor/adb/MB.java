/*
 * Abstract base for a banner-style ad. Callers set ids and an MBL listener, then call Load with a
 * FrameLayout host. Subclasses implement placement (align, top, margins), masking, hiding and
 * destroy, and share the protected state declared below.
 */
package com.dorvanor.adb;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class MB {

    public void SetListener(MBL listener) {
        this.listener = listener;
    }
    public abstract void SetID(String appID, String bannerID);
    public abstract void Load(FrameLayout layout);
    public abstract void SetMask(boolean isMask);
    public abstract void SetAlign(String align, int top);
    public abstract void hide(boolean isHide);
    public abstract void destroy();
    public abstract void SetMargins();
    public abstract void SetMargins(int left, int top, int right, int bottom);
    public abstract void SetVisible(boolean isV);

    protected String appID;
    protected String bannerID;
    protected MBL listener;
    protected FrameLayout layout = null;
    protected RelativeLayout layoutMask = null;
    protected int bannerHeight = 0;
    protected int top = 0;
    /**
     * The alignment defaults to the string "TOP", with top offset 0 and no mask.
     */
    protected String align = "TOP";
    protected boolean isMask = false;
    protected boolean isHide = false;

}
