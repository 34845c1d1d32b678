// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.feed;

import com.yandex.mobile.ads.common.AdRequestError;

public interface FeedAdLoadListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);
}
