/*
 * Runs a myTarget interstitial for the mediation adapter. MyTargetInterstitialAd builds a fresh
 * SDK ad on every load and wraps the caller's listener so it can track whether an unshown ad is
 * ready. It keeps that ad for show and destroy. InterstitialAdListener is the caller-side listener
 * that maps load, no-ad, display and dismiss onto the mediation callbacks.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
import com.my.target.ads.InterstitialAd

class InterstitialViewFactory {
    fun createInterstitialAd(context: Context) = MyTargetInterstitialAd(context)
}

/** A myTarget interstitial, created on load; loaded from its load callback until shown. */
class MyTargetInterstitialAd(private val context: Context) {
    /**
     * Null until the first load; each load replaces it with the new ad.
     */
    var ad: InterstitialAd? = null
        private set
    private var loaded = false

    fun isLoaded() = loaded

    fun load(loadParams: InterstitialLoadParams, listener: InterstitialAd.InterstitialAdListener) {
        // The local shadows the property so that the rest of load works on a non-null ad.
        val ad = InterstitialAd(loadParams.slotId ?: loadParams.adUnitId, context).also { this.ad = it }
        with(loadParams) {
            ad.customParams.setAll("bid_id" to bidId, "payload" to payload, "timeout_millis" to timeoutMillis)
        }
        // Every callback not overridden here is forwarded to listener unchanged through
        // delegation.
        ad.listener = object : InterstitialAd.InterstitialAdListener by listener {
            override fun onLoad(ad: InterstitialAd) {
                // The flag is set before forwarding, so isLoaded is already true inside the
                // listener's onLoad.
                loaded = true
                listener.onLoad(ad)
            }

            override fun onDisplay(ad: InterstitialAd) {
                // A displayed ad counts as used, so isLoaded turns false from display on, even
                // before dismissal.
                loaded = false
                listener.onDisplay(ad)
            }
        }
        ad.load()
    }

    /**
     * Does nothing and returns null when no load has happened.
     */
    fun show(activity: Activity) = ad?.show()

    fun destroy() = ad?.destroy()

    /** The slot is [slotId] when given, else [adUnitId]. */
    class InterstitialLoadParams(
        val adUnitId: Int,
        val slotId: Int?,
        val bidId: String?,
        val payload: String?,
        val timeoutMillis: Int?
    )
}

/** Reports myTarget interstitial events to the mediation listener. */
class InterstitialAdListener(
    private val listener: MediatedInterstitialAdapterListener,
    private val errorConverter: AdapterErrorConverter
) : InterstitialAd.InterstitialAdListener {
    override fun onLoad(ad: InterstitialAd) = listener.onInterstitialLoaded()
    /**
     * The no-ad reason becomes a code 3 error that carries the reason as its text.
     */
    override fun onNoAd(reason: String, ad: InterstitialAd) =
        listener.onInterstitialFailedToLoad(errorConverter.convert(reason))
    override fun onDisplay(ad: InterstitialAd) = listener.onInterstitialShown()
    override fun onDismiss(ad: InterstitialAd) = listener.onInterstitialDismissed()
}

class InterstitialListenerFactory
