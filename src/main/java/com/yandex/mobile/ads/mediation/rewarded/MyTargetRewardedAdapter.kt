/*
 * Loads and shows a myTarget rewarded ad for the mediation layer and also supplies a bidder token.
 * loadRewardedAd parses the extras, applies privacy and test-mode settings, and creates a
 * MyTargetRewardedAdWrapper. It stores that wrapper before starting the load with the parsed
 * request parameters. The stored wrapper is the shared state that isLoaded, getAdObject,
 * showRewardedAd and onInvalidate all act on. Callers load first, check isLoaded, then show, and
 * onInvalidate destroys the wrapper.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.yandex.mobile.ads.mediation.mytarget.AdapterErrorConverter
import com.yandex.mobile.ads.mediation.mytarget.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.mytarget.BidderTokenLoader
import com.yandex.mobile.ads.mediation.mytarget.DataParserFactory
import com.yandex.mobile.ads.mediation.mytarget.MediationDataParser
import com.yandex.mobile.ads.mediation.mytarget.MyTargetComponents
import com.yandex.mobile.ads.mediation.mytarget.MyTargetPrivacyConfigurator
import com.yandex.mobile.ads.mediation.mytarget.MyTargetRewardedAdListener
import com.yandex.mobile.ads.mediation.mytarget.MyTargetRewardedAdListenerFactory
import com.yandex.mobile.ads.mediation.mytarget.MyTargetRewardedAdViewFactory
import com.yandex.mobile.ads.mediation.mytarget.MyTargetRewardedAdWrapper
import com.yandex.mobile.ads.mediation.mytarget.MyTargetTestModeConfigurator

/**
 * The no-argument constructor supplies default collaborators, and the primary constructor accepts
 * them directly.
 */
class MyTargetRewardedAdapter
constructor(
    private val myTargetAdapterErrorConverter: AdapterErrorConverter,
    private val myTargetPrivacyConfigurator: MyTargetPrivacyConfigurator,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val bidderTokenProvider: BidderTokenLoader,
    private val dataParserFactory: DataParserFactory,
    private val rewardedAdListenerFactory: MyTargetRewardedAdListenerFactory,
    private val viewFactory: MyTargetRewardedAdViewFactory,
    private val myTargetTestModeConfigurator: MyTargetTestModeConfigurator,
) : MediatedRewardedAdapter(), MediatedBidderTokenLoader {

    constructor() : this(
        AdapterErrorConverter(),
        MyTargetComponents.getPrivacyConfigurator(),
        AdapterInfoProvider(),
        BidderTokenLoader(MyTargetComponents.getTokenDataProvider()),
        DataParserFactory(),
        MyTargetRewardedAdListenerFactory(),
        MyTargetComponents.getRewardedAdViewFactory(),
        MyTargetComponents.getTestModeConfigurator(),
    )

    // Set before the null check, so getAdObject reports the slot id of the latest request even
    // when that request failed validation.
    private var slotId: Int? = null
    // Null before the first request passes the slot check and after onInvalidate. Each valid load
    // replaces it.
    private var rewardedAdWrapper: MyTargetRewardedAdWrapper? = null

    override fun getAdapterInfo(): MediatedAdapterInfo = adapterInfoProvider.getAdapterInfo()

    // Yields null unless a wrapper exists and its getRewardedAd returns an ad. The slot id is
    // reported as the ad unit id string.
    fun getAdObject(): MediatedAdObject? =
        rewardedAdWrapper?.getRewardedAd()?.let { rewardedAd ->
            MediatedAdObject(
                adData = rewardedAd,
                mediatedAdObjectInfo = MediatedAdObjectInfo.Builder()
                    .setAdUnitId(slotId?.toString())
                    .build(),
            )
        }

    // The comparison with true turns a missing wrapper into false instead of null.
    override fun isLoaded(): Boolean = rewardedAdWrapper?.isLoaded() == true

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener,
    ) {
        // The extras are ignored, and null is passed as the third argument.
        bidderTokenProvider.loadBidderToken(context, listener, null)
    }

    override fun loadRewardedAd(
        context: Context,
        mediatedRewardedAdapterListener: MediatedRewardedAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>,
    ) {
        // Synchronous failures become error code 1, using the exception message or "Unknown
        // reason" when it is null.
        try {
            val parser = MediationDataParser(localExtras, serverExtras)

            val slotId = parser.getSlotId()
            this.slotId = slotId

            val isTestMode = parser.isTestMode()
            val isLoggingEnabled = parser.getLoggingSetting()

            // A missing slot id fails with code 2 before any configuration. In that case an
            // earlier wrapper, if any, is kept.
            if (slotId == null) {
                mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(
                    MediatedAdRequestError(2, "Invalid ad request parameters")
                )
                return
            }

            myTargetPrivacyConfigurator.configurePrivacy(parser.getUserConsent(), parser.getAgeRestrictedUser())
            myTargetTestModeConfigurator.configureTestMode(isTestMode, isLoggingEnabled)

            // The wrapper is stored before load is called, so isLoaded, show and onInvalidate
            // reach it while the request is still in flight. Any earlier wrapper is replaced.
            val rewardedAdLoader = viewFactory.create(context)
            rewardedAdWrapper = rewardedAdLoader

            val requestParams = MyTargetRewardedAdWrapper.RequestParams(
                slotId = slotId,
                categoriesDataId = parser.getCategoriesDataId(),
                trackingEnvironment = parser.getTrackingEnvironment(),
                age = parser.getAge(),
                gender = parser.getGender(),
            )
            // The load outcome is delivered to the mediation listener through this listener, with
            // errors passing through the converter.
            val rewardedAdListener =
                MyTargetRewardedAdListener(mediatedRewardedAdapterListener, myTargetAdapterErrorConverter)
            rewardedAdLoader.load(requestParams, rewardedAdListener)
        } catch (ex: Throwable) {
            val errorDescription = ex.message ?: "Unknown reason"
            mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(
                MediatedAdRequestError(1, errorDescription)
            )
        }
    }

    // Clearing the reference after destroy makes isLoaded return false and turns later show calls
    // into no-ops.
    override fun onInvalidate() {
        rewardedAdWrapper?.destroy()
        rewardedAdWrapper = null
    }

    // Does nothing when no wrapper is held, such as before a valid load or after invalidation.
    override fun showRewardedAd(activity: Activity) {
        rewardedAdWrapper?.show(activity)
    }
}
