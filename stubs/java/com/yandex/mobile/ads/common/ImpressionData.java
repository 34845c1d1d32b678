// Stand-in for the Yandex Mobile Ads SDK (not the real SDK).
package com.yandex.mobile.ads.common;

/**
 * Holds no raw data, unlike the SDK.
 */
public final class ImpressionData {}
