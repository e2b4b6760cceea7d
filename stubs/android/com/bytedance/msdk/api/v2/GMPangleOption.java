// Stands in for the ad mediation SDK's (GroMore, com.bytedance.msdk) options of its Pangle network: the
// network types on which downloads start without asking.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {

    private final int[] directDownloadNetworkType;

    private GMPangleOption(int[] directDownloadNetworkType) {
        this.directDownloadNetworkType = directDownloadNetworkType;
    }

    public static class Builder {
        private int[] directDownloadNetworkType = new int[0];

        public Builder setDirectDownloadNetworkType(int... types) {
            directDownloadNetworkType = types;
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption(directDownloadNetworkType);
        }
    }
}
