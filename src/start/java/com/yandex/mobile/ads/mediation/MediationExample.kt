/*
 * Exercises all four myTarget adapters end to end under Robolectric without assertions, printing
 * each callback to show what the ads SDK would receive. It starts a banner, interstitial, native
 * and rewarded load plus one bidder token request per adapter. It then drains the main looper so
 * that queued callbacks run. Finally it shows the interstitial and rewarded ads and drains again
 * to collect the display, reward and dismiss events.
 */
package com.yandex.mobile.ads.mediation

import android.app.Activity
import android.os.Looper
import android.view.View
import com.monetization.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.yandex.mobile.ads.mediation.banner.MyTargetBannerAdapter
import com.yandex.mobile.ads.mediation.interstitial.MyTargetInterstitialAdapter
import com.yandex.mobile.ads.mediation.nativeads.MyTargetNativeAdapter
import com.yandex.mobile.ads.mediation.rewarded.MyTargetRewardedAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives the myTarget adapters as the ads SDK would and prints every callback. */
@RunWith(RobolectricTestRunner::class)
class MediationExample {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        // Loads use the application context; only showing needs an activity, which is taken
        // through its full lifecycle setup.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // These are strings because server extras are string maps; the same map serves as the
        // banner's size and as the size for every bidder token request.
        val size = mapOf("width" to "320", "height" to "50")
        val banner = MyTargetBannerAdapter()
        val interstitial = MyTargetInterstitialAdapter()
        val native = MyTargetNativeAdapter()
        val rewarded = MyTargetRewardedAdapter()
        val looper = shadowOf(Looper.getMainLooper())

        // The server extras are the size plus ad unit 1. Banner and interstitial are keyed by
        // ad_unit_id, while native and rewarded are keyed by slot_id.
        banner.loadBanner(context, Echo("banner"), emptyMap(), size + ("ad_unit_id" to "1"))
        interstitial.loadInterstitial(context, Echo("interstitial"), emptyMap(), mapOf("ad_unit_id" to "2"))
        native.loadAd(context, Echo("native"), emptyMap(), mapOf("slot_id" to "3"))
        rewarded.loadRewardedAd(context, Echo("rewarded"), emptyMap(), mapOf("slot_id" to "4"))
        mapOf("banner" to banner, "interstitial" to interstitial, "native" to native, "rewarded" to rewarded)
            .forEach { (ad, adapter) -> adapter.loadBidderToken(context, size, Echo(ad)) }
        // Runs what the loads queued on the main looper, so their callbacks arrive before the ads
        // are shown.
        looper.idle()

        // Only the full-screen formats need a show call; banner and native are done once loaded.
        interstitial.showInterstitial(activity)
        rewarded.showRewardedAd(activity)
        looper.idle()
    }

    /**
     * A single class implements every mediation listener, so one Echo per format serves all calls
     * and tags each line with the format's name.
     */
    private class Echo(val ad: String) : MediatedBannerAdapterListener, MediatedInterstitialAdapterListener,
        MediatedNativeAdapterListener, MediatedRewardedAdapterListener, MediatedBidderTokenLoadListener {
        fun p(e: String) = println("$ad: $e")

        override fun onAdLoaded(view: View) = p("loaded $view")
        /**
         * The widths are the drawables' intrinsic sizes, in pixels.
         */
        override fun onAdLoaded(assets: MediatedNativeAdAssets) = with(assets) {
            p("loaded \"$title\", \"$body\", icon ${icon.intrinsicWidth}px, image ${image.intrinsicWidth}px")
        }
        override fun onAdFailedToLoad(error: MediatedAdRequestError) = p("failed ${error.code} ${error.description}")
        override fun onInterstitialLoaded() = p("loaded")
        /**
         * Failures of every format print through onAdFailedToLoad, as the code followed by the
         * description.
         */
        override fun onInterstitialFailedToLoad(error: MediatedAdRequestError) = onAdFailedToLoad(error)
        override fun onInterstitialShown() = p("shown")
        override fun onInterstitialDismissed() = p("dismissed")
        override fun onRewardedAdLoaded() = p("loaded")
        override fun onRewardedAdFailedToLoad(error: MediatedAdRequestError) = onAdFailedToLoad(error)
        override fun onRewardedAdShown() = p("shown")
        override fun onRewarded() = p("rewarded")
        override fun onRewardedAdDismissed() = p("dismissed")
        override fun onBidderTokenLoaded(token: String) = p("token $token")
        override fun onBidderTokenFailedToLoad(reason: String) = p("no token: $reason")
    }
}
