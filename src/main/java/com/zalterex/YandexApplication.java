/*
 * Application subclass that starts the Yandex Mobile Ads SDK once per process and keeps a
 * process-wide static counter that other code can increment and read.
 */
package com.zalterex;

import android.app.Application;

import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

public class YandexApplication  extends Application {
    private static int counter;

    public static void incrementCounter() {
        counter = counter + 1;
    }

    public static int getCounter() {
        return counter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The completion callback is empty, so nothing waits for the SDK to finish starting.
        MobileAds.initialize(this, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
            }
        });
    }
}
