// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.common;

public final class AdRequestConfiguration {
    public static final class Builder {
        /**
         * Ignores the ad unit id.
         */
        public Builder(String adUnitId) {}

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
