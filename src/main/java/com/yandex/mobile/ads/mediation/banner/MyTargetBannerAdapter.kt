/*
 * Connects a myTarget banner to the mediation framework's banner adapter and bidder token
 * contracts. loadBanner parses the extras and picks a size from the primary or fallback
 * dimensions. It then applies the privacy and test-mode settings, creates the banner, and starts
 * loading it with a BannerAdListener that wraps the mediation listener and error converter. The
 * created ad and the parsed ad unit id stay in fields, so getAdObject can expose the view later;
 * onInvalidate destroys the ad and clears the field. loadBidderToken works on its own, sizing from
 * the width and height extras before it hands off to BidderTokenLoader.
 */
package com.yandex.mobile.ads.mediation.banner

import android.content.Context
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.banner.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo
import com.yandex.mobile.ads.mediation.mytarget.AdapterErrorConverter
import com.yandex.mobile.ads.mediation.mytarget.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.mytarget.AdSizeConfigurator
import com.yandex.mobile.ads.mediation.mytarget.BannerAdListener
import com.yandex.mobile.ads.mediation.mytarget.BannerListenerFactory
import com.yandex.mobile.ads.mediation.mytarget.BannerViewFactory
import com.yandex.mobile.ads.mediation.mytarget.BidderTokenLoader
import com.yandex.mobile.ads.mediation.mytarget.DataParserFactory
import com.yandex.mobile.ads.mediation.mytarget.MediationDataParser
import com.yandex.mobile.ads.mediation.mytarget.MyTargetBannerAd
import com.yandex.mobile.ads.mediation.mytarget.MyTargetComponents
import com.yandex.mobile.ads.mediation.mytarget.MyTargetPrivacyConfigurator
import com.yandex.mobile.ads.mediation.mytarget.MyTargetTestModeConfigurator

class MyTargetBannerAdapter internal constructor(
    private val myTargetAdapterErrorConverter: AdapterErrorConverter,
    private val myTargetPrivacyConfigurator: MyTargetPrivacyConfigurator,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val adSizeConfigurator: AdSizeConfigurator,
    private val bidderTokenLoader: BidderTokenLoader,
    private val dataParserFactory: DataParserFactory,
    private val viewFactory: BannerViewFactory,
    private val viewListenerFactory: BannerListenerFactory,
    private val myTargetTestModeConfigurator: MyTargetTestModeConfigurator
) : MediatedBannerAdapter(), MediatedBidderTokenLoader {

    /**
     * Assigned in loadBanner just before load starts and cleared by onInvalidate; while it is
     * null, getAdObject returns null.
     */
    private var bannerAd: MyTargetBannerAd? = null
    /**
     * Recorded right after parsing, before validation, so it holds the id from the most recent
     * loadBanner call, even one that then failed.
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
        adSizeConfigurator = AdSizeConfigurator(),
        bidderTokenLoader = BidderTokenLoader(
            bidderTokenHolder = MyTargetComponents.getBidderTokenHolder()
        ),
        dataParserFactory = DataParserFactory(),
        viewFactory = MyTargetComponents.getBannerViewFactory(),
        viewListenerFactory = BannerListenerFactory(),
        myTargetTestModeConfigurator = MyTargetComponents.getTestModeConfigurator()
    )

    override fun getAdObject(): MediatedAdObject? {
        // Returns null when no banner was created or its view is null; the ad unit id is passed as
        // a string, or as null if none was parsed.
        return bannerAd?.view?.let { bannerView ->
            MediatedAdObject(
                bannerView,
                MediatedAdObjectInfo.Builder()
                    .setAdUnitId(adUnitId?.toString())
                    .build()
            )
        }
    }

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return adapterInfoProvider.getAdapterInfo()
    }

    /**
     * Tells the framework not to track impressions automatically for this adapter.
     */
    override fun getShouldTrackImpressionAutomatically(): Boolean {
        return false
    }

    override fun loadBanner(
        context: Context,
        mediatedBannerAdapterListener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        // Any Throwable raised while parsing, sizing, configuring or starting the load is reported
        // as a load failure with code 1.
        try {
            val dataParser = MediationDataParser(localExtras, serverExtras)
            val myTargetAdUnitId = dataParser.adUnitId.also { id -> adUnitId = id }
            val width = dataParser.width
            val height = dataParser.height
            val fallbackWidth = dataParser.fallbackWidth
            val fallbackHeight = dataParser.fallbackHeight
            // Use the fallback dimensions unless both primary dimensions are present
            val adSize = if (width != null && height != null) {
                adSizeConfigurator.getAdSize(context, width, height)
            } else {
                // For example, width 320 with no height ignores the 320 and sizes from the
                // fallback pair; getAdSize may return null here, which the check below handles.
                adSizeConfigurator.getAdSize(context, fallbackWidth, fallbackHeight)
            }
            val isTestMode = dataParser.isTestMode
            val testDeviceId = dataParser.testDeviceId

            // A missing ad unit id or an unresolved size fails with code 2 before any privacy or
            // test-mode state is changed or any ad is created.
            if (myTargetAdUnitId == null || adSize == null) {
                mediatedBannerAdapterListener.onAdFailedToLoad(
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
            viewFactory.createBannerAd(context, adSize).apply {
                // Stored before load is called, so onInvalidate can destroy an ad whose load is
                // still in progress.
                bannerAd = this
                load(
                    loadParams = MyTargetBannerAd.BannerLoadParams(
                        myTargetAdUnitId,
                        dataParser.slotId,
                        dataParser.bidId,
                        dataParser.payload,
                        dataParser.timeoutMillis
                    ),
                    listener = BannerAdListener(
                        mediatedBannerAdapterListener,
                        myTargetAdapterErrorConverter
                    )
                )
            }
        } catch (throwable: Throwable) {
            mediatedBannerAdapterListener.onAdFailedToLoad(
                MediatedAdRequestError(1, throwable.message ?: "Unknown reason")
            )
        }
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        // Absent or non-numeric values become null, and getAdSize decides whether a size can still
        // be resolved from them.
        val width = extras["width"]?.toIntOrNull()
        val height = extras["height"]?.toIntOrNull()
        val adSize = adSizeConfigurator.getAdSize(context, width, height)
        if (adSize != null) {
            // Turns the resolved size's width and height into the framework's banner size type for
            // the token request.
            val bannerSize = MediatedBannerSize(adSize.width, adSize.height)
            bidderTokenLoader.loadBidderToken(
                context = context,
                mediatedListener = listener,
                mediatedBannerSize = bannerSize
            )
        } else {
            // When no size resolves, the failure goes to the listener and no token request is
            // made.
            listener.onBidderTokenFailedToLoad("Invalid ad request parameters")
        }
    }

    override fun onInvalidate() {
        // Destroys the ad and drops the reference, so later getAdObject calls return null; a
        // second call does nothing because the field is already null.
        bannerAd?.destroy()
        bannerAd = null
    }
}
