// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) reward of a rewarded video:
// whether the viewer earned it.
package com.bytedance.msdk.api.reward;

public class RewardItem {

    private final boolean verify;

    public RewardItem(boolean verify) {
        this.verify = verify;
    }

    public boolean rewardVerify() {
        return verify;
    }
}
