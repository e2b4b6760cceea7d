// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) splash request: image size, sound
// and how long a load may take.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotSplash {

    public final int width;
    public final int height;
    public final boolean muted;
    public final float volume;
    /**
     * The stub splash never reads the slot, so size, sound and timeOut change nothing, unlike the
     * SDK, which requests with them.
     */
    public final int timeOut;

    private GMAdSlotSplash(Builder b) {
        width = b.width;
        height = b.height;
        muted = b.muted;
        volume = b.volume;
        timeOut = b.timeOut;
    }

    public static class Builder {
        private int width;
        private int height;
        private boolean muted;
        private float volume = 1f;
        private int timeOut = 3000;

        public Builder setImageAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            this.volume = volume;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public GMAdSlotSplash build() {
            return new GMAdSlotSplash(this);
        }
    }
}
