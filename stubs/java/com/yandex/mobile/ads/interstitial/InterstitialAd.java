// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    InterstitialAd() {}

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows nothing in the activity and dismisses right away, unlike the SDK.
     */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            InterstitialAdEventListener l = listener;
            if (l != null) l.onAdShown();
        });
        main.post(() -> {
            InterstitialAdEventListener l = listener;
            if (l != null) l.onAdDismissed();
        });
    }
}
