/*
 * Checks the four myTarget adapters under Robolectric through their public calls only. Each test
 * loads with hand-made extras, drains the main looper where callbacks are queued, and compares the
 * ordered log kept by an Events recorder. The cases cover banner size matching and fallback,
 * bidder tokens needing a size, error codes for missing or bad ids, privacy settings reaching
 * MyTargetPrivacy, and show, reward and invalidate for the full-screen ads. JUnit makes a new
 * instance per test, so events starts empty each time.
 */
package com.yandex.mobile.ads.mediation

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import com.monetization.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.my.target.ads.MyTargetView
import com.my.target.ads.MyTargetView.AdSize.ADSIZE_300x250
import com.my.target.ads.MyTargetView.AdSize.ADSIZE_320x50
import com.my.target.common.MyTargetPrivacy
import com.yandex.mobile.ads.mediation.banner.MyTargetBannerAdapter
import com.yandex.mobile.ads.mediation.interstitial.MyTargetInterstitialAdapter
import com.yandex.mobile.ads.mediation.nativeads.MyTargetNativeAdapter
import com.yandex.mobile.ads.mediation.rewarded.MyTargetRewardedAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyTargetAdaptersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = Events()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A null id leaves the key out entirely, which is the missing-id case.
     */
    private fun ids(key: String, id: String?) = if (id == null) emptyMap() else mapOf(key to id)

    /**
     * Returns the adapter so that a test can inspect its ad object afterwards.
     */
    private fun loadBanner(server: Map<String, String>, local: Map<String, Any> = emptyMap()) =
        MyTargetBannerAdapter().apply { loadBanner(context, events, local, server) }

    @Test
    fun bannerLoadsTheBestFittingSizeFallingBackOnlyWhenWidthOrHeightIsMissing() {
        val fallback = mapOf("fallback_width" to 320, "fallback_height" to 60)
        // 100x40 is too small for every size, and the fallback is not used because both bounds are
        // given, so this load fails with code 2.
        loadBanner(mapOf("ad_unit_id" to "7", "width" to "100", "height" to "40"), fallback)
        // With no size and no fallback, the load also fails with code 2.
        loadBanner(mapOf("ad_unit_id" to "7"))
        // Both failures are logged synchronously, before any idle.
        assertEquals(listOf("failed 2", "failed 2"), events.log)
        // 320x260 fits both 320x50 and 300x250, and the larger area, 300x250, is chosen.
        val adapter = loadBanner(mapOf("ad_unit_id" to "7", "width" to "320", "height" to "260"))
        // Height is missing here, so the fallback 320x60 applies and gives 320x50.
        loadBanner(mapOf("ad_unit_id" to "7", "width" to "320"), fallback)
        idle()
        assertEquals(listOf(ADSIZE_300x250, ADSIZE_320x50), events.views.map { (it as MyTargetView).adSize })
        // The ad object reports the server's ad unit id as text.
        assertEquals("7", adapter.getAdObject()!!.mediatedAdObjectInfo.adUnitId)
        adapter.onInvalidate()
        assertNull(adapter.getAdObject())
    }

    @Test
    fun bannerTokenNeedsASize() {
        MyTargetBannerAdapter().run {
            loadBidderToken(context, emptyMap(), events)
            loadBidderToken(context, mapOf("width" to "320", "height" to "50"), events)
        }
        assertEquals(listOf("no token", "token"), events.log)
    }

    @Test
    fun missingIdsFailWithCode2AndThrowingLoadsWithCode1() {
        val loads = listOf<(String?) -> Unit>(
            { loadBanner(ids("ad_unit_id", it) + mapOf("width" to "320", "height" to "50")) },
            { MyTargetInterstitialAdapter().loadInterstitial(context, events, emptyMap(), ids("ad_unit_id", it)) },
            { MyTargetNativeAdapter().loadAd(context, events, emptyMap(), ids("slot_id", it)) },
            { MyTargetRewardedAdapter().loadRewardedAd(context, events, emptyMap(), ids("slot_id", it)) }
        )
        // Each format is loaded once without an id and once with id "0", so each adapter should
        // log code 2 and then code 1, in this order.
        loads.forEach { load -> load(null); load("0") }
        idle()
        assertEquals(List(4) { listOf("failed 2", "failed 1") }.flatten(), events.log)
    }

    @Test
    fun interstitialLoadsWithPrivacyShowsAndInvalidates() {
        // MyTargetPrivacy is process-wide, so values left by other tests are cleared first.
        MyTargetPrivacy.userConsent = null
        MyTargetPrivacy.ccpaUserConsent = null
        val adapter = MyTargetInterstitialAdapter()
        val privacy = mapOf("user_consent" to true, "privacy_policy" to false)
        val load = { adapter.loadInterstitial(context, events, privacy, mapOf("ad_unit_id" to "5")) }
        load()
        idle()
        assertTrue(adapter.isLoaded())
        // user_consent reaches userConsent and privacy_policy reaches ccpaUserConsent, matching
        // the mapping in MyTargetPrivacyConfigurator.updatePrivacy.
        assertEquals(listOf(true, false), listOf(MyTargetPrivacy.userConsent, MyTargetPrivacy.ccpaUserConsent))
        // In this environment, showing produces both shown and dismissed, and both are logged
        // before the second load.
        adapter.showInterstitial(activity())
        load() // a fresh ad, loaded for onInvalidate to drop
        idle()
        assertEquals(listOf("loaded", "shown", "dismissed", "loaded"), events.log)
        // Invalidating drops the freshly loaded ad, so isLoaded turns false and no ad object
        // remains.
        adapter.onInvalidate()
        assertFalse(adapter.isLoaded())
        assertNull(adapter.getAdObject())
    }

    @Test
    fun nativeAdLoadsAssets() {
        val adapter = MyTargetNativeAdapter()
        adapter.loadAd(context, events, emptyMap(), mapOf("slot_id" to "9"))
        idle()
        val assets = events.assets!!
        // A title naming slot 9 and a 32-pixel-wide icon are what the SDK yields in this
        // environment.
        assertEquals("Ad for slot 9", assets.title)
        assertEquals(32, (assets.icon as BitmapDrawable).bitmap.width)
        assertEquals("9", adapter.getAdObject()!!.mediatedAdObjectInfo.adUnitId)
    }

    @Test
    fun rewardedAdLoadsShowsRewardsAndInvalidates() {
        val adapter = MyTargetRewardedAdapter()
        val load = { adapter.loadRewardedAd(context, events, emptyMap(), mapOf("slot_id" to "4")) }
        load()
        idle()
        assertTrue(adapter.isLoaded())
        adapter.showRewardedAd(activity())
        load() // a fresh ad, loaded for onInvalidate to drop
        idle()
        // The reward arrives between shown and dismissed.
        assertEquals(listOf("loaded", "shown", "rewarded", "dismissed", "loaded"), events.log)
        adapter.onInvalidate()
        assertFalse(adapter.isLoaded())
        assertNull(adapter.getAdObject())
    }

    /**
     * Every format logs the same words, so one expected list fits any format. Failures keep only
     * the code. Every loaded view and the latest native assets are kept for inspection.
     */
    private class Events : MediatedBannerAdapterListener, MediatedInterstitialAdapterListener,
        MediatedNativeAdapterListener, MediatedRewardedAdapterListener, MediatedBidderTokenLoadListener {
        val log = mutableListOf<String>()
        val views = mutableListOf<View>()
        var assets: MediatedNativeAdAssets? = null

        override fun onAdLoaded(view: View) { views += view; log += "loaded" }
        override fun onAdLoaded(assets: MediatedNativeAdAssets) { this.assets = assets; log += "loaded" }
        override fun onAdFailedToLoad(error: MediatedAdRequestError) { log += "failed ${error.code}" }
        override fun onInterstitialLoaded() { log += "loaded" }
        override fun onInterstitialFailedToLoad(error: MediatedAdRequestError) { log += "failed ${error.code}" }
        override fun onInterstitialShown() { log += "shown" }
        override fun onInterstitialDismissed() { log += "dismissed" }
        override fun onRewardedAdLoaded() { log += "loaded" }
        override fun onRewardedAdFailedToLoad(error: MediatedAdRequestError) { log += "failed ${error.code}" }
        override fun onRewardedAdShown() { log += "shown" }
        override fun onRewarded() { log += "rewarded" }
        override fun onRewardedAdDismissed() { log += "dismissed" }
        override fun onBidderTokenLoaded(token: String) { log += "token" }
        override fun onBidderTokenFailedToLoad(reason: String) { log += "no token" }
    }
}
