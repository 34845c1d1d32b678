// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FeedAd {
    private FeedAdLoadListener listener;

    public void setLoadListener(FeedAdLoadListener listener) {
        this.listener = listener;
    }

    public void preloadAd() {
        // Always reports a load with no request, so failures never arrive.
        new Handler(Looper.getMainLooper()).post(() -> {
            FeedAdLoadListener l = listener;
            if (l != null) l.onAdLoaded();
        });
    }

    public static final class Builder {
        public Builder(Context context, FeedAdRequestConfiguration configuration, FeedAdAppearance appearance) {}

        public FeedAd build() {
            return new FeedAd();
        }
    }
}
