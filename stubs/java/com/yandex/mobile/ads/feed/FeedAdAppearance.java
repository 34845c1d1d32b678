// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.feed;

public final class FeedAdAppearance {
    public static final class Builder {
        public Builder(int widthDp) {}

        /**
         * Ignored; the appearance keeps no settings.
         */
        public Builder setCardCornerRadius(double radius) {
            return this;
        }

        public FeedAdAppearance build() {
            return new FeedAdAppearance();
        }
    }
}
