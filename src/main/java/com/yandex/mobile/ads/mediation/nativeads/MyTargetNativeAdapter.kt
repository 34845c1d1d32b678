/*
 * Loads a native ad through the myTarget native SDK for the mediation layer and also supplies a
 * bidder token. loadAd reads the slot id, targeting, privacy and test-mode values from the local
 * and server extras. It then configures the SDK, builds a loader and a listener, and starts the
 * request. Load results reach the mediation listener through the created listener. The loaded
 * NativeAd comes back separately through the loader callback into nativeAd, which getAdObject
 * reads. slotId and nativeAd are the only state shared between calls.
 */
package com.yandex.mobile.ads.mediation.nativeads

import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapter
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.my.target.nativeads.NativeAd
import com.yandex.mobile.ads.mediation.mytarget.AdapterErrorConverter
import com.yandex.mobile.ads.mediation.mytarget.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.mytarget.BidderTokenLoader
import com.yandex.mobile.ads.mediation.mytarget.BitmapDrawableFactory
import com.yandex.mobile.ads.mediation.mytarget.DataParserFactory
import com.yandex.mobile.ads.mediation.mytarget.MediationDataParser
import com.yandex.mobile.ads.mediation.mytarget.MyTargetComponents
import com.yandex.mobile.ads.mediation.mytarget.MyTargetPrivacyConfigurator
import com.yandex.mobile.ads.mediation.mytarget.MyTargetTestModeConfigurator
import com.yandex.mobile.ads.mediation.mytarget.NativeAdAssets
import com.yandex.mobile.ads.mediation.mytarget.NativeAdAssetsCreatorFactory
import com.yandex.mobile.ads.mediation.mytarget.NativeAdListenerFactory
import com.yandex.mobile.ads.mediation.mytarget.NativeAdLoadRequest
import com.yandex.mobile.ads.mediation.mytarget.NativeAdLoaderFactory

/**
 * The primary constructor takes every collaborator as a parameter, while the no-argument
 * constructor below fills them with default instances and shared MyTargetComponents objects.
 */
class MyTargetNativeAdapter
constructor(
    private val myTargetAdapterErrorConverter: AdapterErrorConverter,
    private val myTargetPrivacyConfigurator: MyTargetPrivacyConfigurator,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val bidderTokenProvider: BidderTokenLoader,
    private val dataParserFactory: DataParserFactory,
    private val nativeAdListenerFactory: NativeAdListenerFactory,
    private val nativeAdAssetsCreatorFactory: NativeAdAssetsCreatorFactory,
    private val nativeAdLoaderFactory: NativeAdLoaderFactory,
    private val myTargetTestModeConfigurator: MyTargetTestModeConfigurator,
) : MediatedNativeAdapter(), MediatedBidderTokenLoader {

    constructor() : this(
        AdapterErrorConverter(),
        MyTargetComponents.getPrivacyConfigurator(),
        AdapterInfoProvider(),
        BidderTokenLoader(MyTargetComponents.getTokenDataProvider()),
        DataParserFactory(),
        NativeAdListenerFactory(),
        NativeAdAssetsCreatorFactory(),
        MyTargetComponents.getNativeAdLoaderFactory(),
        MyTargetComponents.getTestModeConfigurator(),
    )

    // Assigned before the null check in loadAd, so it always reflects the latest request,
    // including a request whose slot id was missing.
    private var slotId: Int? = null
    // Written only by the loader callback in loadAd. loadAd never resets it, so an ad from an
    // earlier request stays here until a new ad is delivered.
    private var nativeAd: NativeAd? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = adapterInfoProvider.getAdapterInfo()

    // Returns null until an ad has been delivered. Otherwise it wraps the ad and reports the slot
    // id as a string ad unit id, so slot 123456 becomes "123456", or null if the latest request
    // had no slot id.
    fun getAdObject(): MediatedAdObject? {
        return nativeAd?.let { nativeAd ->
            MediatedAdObject(
                adData = nativeAd,
                mediatedAdObjectInfo = MediatedAdObjectInfo.Builder()
                    .setAdUnitId(slotId?.toString())
                    .build(),
            )
        }
    }

    override fun loadAd(
        context: Context,
        mediatedNativeAdapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        // Any Throwable raised while parsing, configuring or starting the request is reported as
        // error code 1. The message is the exception's own text, or "Unknown reason" when that
        // text is null.
        try {
            val parser = MediationDataParser(localExtras, serverExtras)

            val slotId = parser.getSlotId()
            this.slotId = slotId

            val isTestMode = parser.isTestMode()
            val isLoggingEnabled = parser.getLoggingSetting()

            // A missing slot id fails with code 2 and returns before privacy, test mode or any
            // loader is touched.
            if (slotId == null) {
                mediatedNativeAdapterListener.onAdFailedToLoad(
                    MediatedAdRequestError(2, "Invalid ad request parameters")
                )
                return
            }

            // Privacy and test-mode settings are applied before the loader is created and the
            // request is started.
            myTargetPrivacyConfigurator.configurePrivacy(parser.getUserConsent(), parser.getAgeRestrictedUser())
            myTargetTestModeConfigurator.configureTestMode(isTestMode, isLoggingEnabled)
            val nativeAdAssets = NativeAdAssets(
                context,
                BitmapDrawableFactory(),
            )
            // The callback stores the delivered ad so that getAdObject can expose it later.
            val nativeAdLoader = nativeAdLoaderFactory.createLoader(context) { ad ->
                nativeAd = ad
            }
            val loadRequest = NativeAdLoadRequest(
                slotId = slotId,
                categoriesDataId = parser.getCategoriesDataId(),
                trackingEnvironment = parser.getTrackingEnvironment(),
                age = parser.getAge(),
                gender = parser.getGender(),
            )
            // This listener receives the assets helper, the error converter and the mediation
            // listener, and it is the path by which success or failure is reported.
            val nativeAdListener = nativeAdListenerFactory.createListener(
                nativeAdAssets,
                myTargetAdapterErrorConverter,
                mediatedNativeAdapterListener,
            )
            // Nothing is returned from here. The outcome of the request reaches
            // mediatedNativeAdapterListener only through nativeAdListener.
            nativeAdLoader.load(loadRequest, nativeAdListener)
        } catch (ex: Throwable) {
            val errorDescription = ex.message ?: "Unknown reason"
            mediatedNativeAdapterListener.onAdFailedToLoad(
                MediatedAdRequestError(1, errorDescription)
            )
        }
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener,
    ) {
        // The extras map is not used, and null is passed as the third argument.
        bidderTokenProvider.loadBidderToken(context, listener, null)
    }
}
