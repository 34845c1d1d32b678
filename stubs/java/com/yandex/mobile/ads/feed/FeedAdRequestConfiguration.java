// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.feed;

public final class FeedAdRequestConfiguration {
    public static final class Builder {
        /**
         * Ignores the ad unit id.
         */
        public Builder(String adUnitId) {}

        public FeedAdRequestConfiguration build() {
            return new FeedAdRequestConfiguration();
        }
    }
}
