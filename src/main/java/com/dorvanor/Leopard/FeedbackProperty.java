package com.dorvanor.Leopard;

/**
 * The ad shown, as an ad-show report carries it: the ad unit, the network and its slot, the estimated
 * eCPM and the orientation.
 */
public class FeedbackProperty {

    /**
     * Gson writes these fields under their own names, so renaming one changes the report's JSON
     * keys.
     */
    private String adUnitId;
    private boolean isVertical;
    private int adNetworkPlatformId;
    private String adNetworkRitId;
    private String preEcpm;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public void setAdNetworkPlatformId(int adNetworkPlatformId) {
        this.adNetworkPlatformId = adNetworkPlatformId;
    }

    public void setAdNetworkRitId(String adNetworkRitId) {
        this.adNetworkRitId = adNetworkRitId;
    }

    public void setPreEcpm(String preEcpm) {
        this.preEcpm = preEcpm;
    }
}
