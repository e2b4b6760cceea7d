// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) rewarded-video request: whether
// the video plays muted.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {

    public final boolean muted;

    private GMAdSlotRewardVideo(Builder b) {
        muted = b.muted;
    }

    public static class Builder {
        private boolean muted;

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return new GMAdSlotRewardVideo(this);
        }
    }
}
