// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, InitializationListener listener) {
        // Completes at once, doing no setup.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
