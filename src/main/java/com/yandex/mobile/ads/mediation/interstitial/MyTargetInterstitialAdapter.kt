/*
 * Connects a myTarget interstitial to the mediation framework's interstitial adapter and bidder
 * token contracts. loadInterstitial parses the extras and requires only an ad unit id. It then
 * applies the privacy and test-mode settings, creates the interstitial, stores it, and starts
 * loading it with an InterstitialAdListener that wraps the mediation listener and error converter.
 * isLoaded, showInterstitial and getAdObject all read that stored ad. onInvalidate destroys it and
 * clears the field. Bidder tokens are requested with no size.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.mytarget.AdapterErrorConverter
import com.yandex.mobile.ads.mediation.mytarget.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.mytarget.BidderTokenLoader
import com.yandex.mobile.ads.mediation.mytarget.DataParserFactory
import com.yandex.mobile.ads.mediation.mytarget.InterstitialAdListener
import com.yandex.mobile.ads.mediation.mytarget.InterstitialListenerFactory
import com.yandex.mobile.ads.mediation.mytarget.InterstitialViewFactory
import com.yandex.mobile.ads.mediation.mytarget.MediationDataParser
import com.yandex.mobile.ads.mediation.mytarget.MyTargetComponents
import com.yandex.mobile.ads.mediation.mytarget.MyTargetInterstitialAd
import com.yandex.mobile.ads.mediation.mytarget.MyTargetPrivacyConfigurator
import com.yandex.mobile.ads.mediation.mytarget.MyTargetTestModeConfigurator

class MyTargetInterstitialAdapter internal constructor(
    private val myTargetAdapterErrorConverter: AdapterErrorConverter,
    private val myTargetPrivacyConfigurator: MyTargetPrivacyConfigurator,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val bidderTokenProvider: BidderTokenLoader,
    private val dataParserFactory: DataParserFactory,
    private val interstitialAdListenerFactory: InterstitialListenerFactory,
    private val viewFactory: InterstitialViewFactory,
    private val myTargetTestModeConfigurator: MyTargetTestModeConfigurator
) : MediatedInterstitialAdapter(), MediatedBidderTokenLoader {

    /**
     * Holds the ad from the latest loadInterstitial; while it is null, isLoaded returns false and
     * showInterstitial does nothing.
     */
    private var interstitialAd: MyTargetInterstitialAd? = null
    /**
     * Recorded right after parsing, before the null check, so a failed request still overwrites
     * the previous id.
     */
    private var adUnitId: Int? = null

    /**
     * No-argument constructor that builds default collaborators, several taken from
     * MyTargetComponents; the internal constructor lets each one be replaced.
     */
    constructor() : this(
        myTargetAdapterErrorConverter = AdapterErrorConverter(),
        myTargetPrivacyConfigurator = MyTargetComponents.getPrivacyConfigurator(),
        adapterInfoProvider = AdapterInfoProvider(),
        bidderTokenProvider = BidderTokenLoader(
            bidderTokenHolder = MyTargetComponents.getBidderTokenHolder()
        ),
        dataParserFactory = DataParserFactory(),
        interstitialAdListenerFactory = InterstitialListenerFactory(),
        viewFactory = MyTargetComponents.getInterstitialViewFactory(),
        myTargetTestModeConfigurator = MyTargetComponents.getTestModeConfigurator()
    )

    override fun getAdObject(): MediatedAdObject? {
        // Exposes the wrapper's inner ad object, not the wrapper; returns null if either one is
        // missing.
        return interstitialAd?.ad?.let { interstitialAd ->
            MediatedAdObject(
                interstitialAd,
                MediatedAdObjectInfo.Builder()
                    .setAdUnitId(adUnitId?.toString())
                    .build()
            )
        }
    }

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return adapterInfoProvider.getAdapterInfo()
    }

    override fun isLoaded(): Boolean {
        // Reports false when no ad has been created or after onInvalidate.
        return interstitialAd?.isLoaded() ?: false
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        // The extras are not read, and the size is passed as null instead of being derived as the
        // banner adapter does.
        bidderTokenProvider.loadBidderToken(
            context = context,
            mediatedListener = listener,
            mediatedBannerSize = null,
        )
    }

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        // Any Throwable raised while parsing, configuring or starting the load is reported as a
        // load failure with code 1.
        try {
            val dataParser = MediationDataParser(localExtras, serverExtras)
            val myTargetAdUnitId = dataParser.adUnitId.also { id -> adUnitId = id }
            val isTestMode = dataParser.isTestMode
            val testDeviceId = dataParser.testDeviceId

            // Only the ad unit id is validated here; a missing id fails with code 2 before any
            // state changes.
            if (myTargetAdUnitId == null) {
                listener.onInterstitialFailedToLoad(
                    MediatedAdRequestError(2, "Invalid ad request parameters")
                )
                return
            }
            // Privacy and test mode are applied before the ad is created, so they are already set
            // when load runs.
            myTargetPrivacyConfigurator.updatePrivacy(
                dataParser.privacyConsent,
                dataParser.privacyPolicy
            )
            myTargetTestModeConfigurator.configure(isTestMode, testDeviceId)
            viewFactory.createInterstitialAd(context).apply {
                // Stored before load is called, so onInvalidate can destroy an ad whose load is
                // still in progress.
                interstitialAd = this
                load(
                    loadParams = MyTargetInterstitialAd.InterstitialLoadParams(
                        myTargetAdUnitId,
                        dataParser.slotId,
                        dataParser.bidId,
                        dataParser.payload,
                        dataParser.timeoutMillis
                    ),
                    listener = InterstitialAdListener(
                        listener,
                        myTargetAdapterErrorConverter
                    )
                )
            }
        } catch (throwable: Throwable) {
            // Uses the exception's message, or "Unknown reason" when it has none.
            listener.onInterstitialFailedToLoad(
                MediatedAdRequestError(1, throwable.message ?: "Unknown reason")
            )
        }
    }

    override fun onInvalidate() {
        // Destroys the ad and drops the reference; calling this again does nothing because the
        // field is already null.
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun showInterstitial(activity: Activity) {
        // Hands the show request to the stored ad and does nothing without one; readiness is not
        // checked here but is reported by isLoaded.
        interstitialAd?.show(activity)
    }

}
