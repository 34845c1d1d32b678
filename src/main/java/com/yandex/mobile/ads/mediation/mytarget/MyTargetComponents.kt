/*
 * Holds the shared helpers the myTarget adapters are assembled from: a component locator, error
 * and adapter-info builders, banner size matching, bidder token fetching, and setters for privacy
 * and test settings. The setters write into MyTargetManager and MyTargetPrivacy, whose settings
 * are process-wide. Whatever a configurator writes last therefore applies to every later ad of any
 * format.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.content.Context
import com.monetization.ads.mediation.banner.MediatedBannerSize
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.my.target.ads.MyTargetView
import com.my.target.common.CustomParams
import com.my.target.common.MyTargetManager
import com.my.target.common.MyTargetPrivacy

/** The shared parts the adapters' no-argument constructors are built from. */
object MyTargetComponents {
    /**
     * Each call returns a new instance; nothing here is cached.
     */
    fun getPrivacyConfigurator() = MyTargetPrivacyConfigurator()
    fun getBidderTokenHolder() = BidderTokenHolder()
    fun getTokenDataProvider() = BidderTokenHolder()
    fun getBannerViewFactory() = BannerViewFactory()
    fun getInterstitialViewFactory() = InterstitialViewFactory()
    fun getNativeAdLoaderFactory() = NativeAdLoaderFactory()
    fun getRewardedAdViewFactory() = MyTargetRewardedAdViewFactory()
    fun getTestModeConfigurator() = MyTargetTestModeConfigurator()
}

/** Turns a myTarget no-ad reason into a no-fill error (code 3). */
class AdapterErrorConverter {
    /**
     * Every no-ad reason gets code 3, unlike the codes 2 and 1 the tests expect for a missing id
     * and for a failing load; the reason text is kept as the description.
     */
    fun convert(reason: String) = MediatedAdRequestError(3, reason)
}

/** Describes this adapter and the myTarget SDK it serves. */
class AdapterInfoProvider {
    /**
     * The adapter version is the SDK version with ".0" appended, and the SDK version is reported
     * unchanged.
     */
    fun getAdapterInfo() = MediatedAdapterInfo("${MyTargetManager.VERSION}.0", "myTarget", MyTargetManager.VERSION)
}

/** Picks the largest myTarget banner size that fits in width x height dp. */
class AdSizeConfigurator {
    /**
     * If either bound is missing, the result is null. Otherwise the fitting size with the largest
     * area wins, and on a tie the first in entry order. The tests expect 320x260 to give 300x250
     * rather than 320x50, and 100x40 to fit nothing and give null.
     */
    fun getAdSize(context: Context, width: Int?, height: Int?): MyTargetView.AdSize? =
        if (width == null || height == null) null
        else MyTargetView.AdSize.entries.filter { it.width <= width && it.height <= height }
            .maxByOrNull { it.width * it.height }
}

/** Gets bidder tokens from the myTarget SDK, sized for banners. */
class BidderTokenHolder {
    /**
     * A null size passes null width and height to the SDK.
     */
    fun getBidderToken(context: Context, size: MediatedBannerSize?) =
        MyTargetManager.getBidderToken(context, size?.width, size?.height)
}

/** Hands a bidder token, or the reason there is none, to the mediation listener. */
class BidderTokenLoader(private val bidderTokenHolder: BidderTokenHolder) {
    /**
     * Anything thrown while fetching the token is caught and reported as a failure rather than
     * escaping. A throwable with no message is reported as "Unknown reason".
     */
    fun loadBidderToken(
        context: Context,
        mediatedListener: MediatedBidderTokenLoadListener,
        mediatedBannerSize: MediatedBannerSize?
    ) = runCatching { bidderTokenHolder.getBidderToken(context, mediatedBannerSize) }
        .onSuccess(mediatedListener::onBidderTokenLoaded)
        .onFailure { mediatedListener.onBidderTokenFailedToLoad(it.message ?: "Unknown reason") }
}

class DataParserFactory

/** Applies the user's privacy choices to the myTarget SDK; null leaves a choice as it was. */
class MyTargetPrivacyConfigurator {
    /**
     * policy goes to the ccpaUserConsent flag. Both methods write userConsent, so the later call
     * with a non-null value wins.
     */
    fun updatePrivacy(consent: Boolean?, policy: Boolean?) {
        consent?.let { MyTargetPrivacy.userConsent = it }
        policy?.let { MyTargetPrivacy.ccpaUserConsent = it }
    }

    fun configurePrivacy(userConsent: Boolean?, ageRestrictedUser: Boolean?) {
        userConsent?.let { MyTargetPrivacy.userConsent = it }
        ageRestrictedUser?.let { MyTargetPrivacy.userAgeRestricted = it }
    }
}

/** Switches the myTarget SDK's debug mode and test device. */
class MyTargetTestModeConfigurator {
    fun configure(isTestMode: Boolean, testDeviceId: String?) {
        MyTargetManager.debugMode = isTestMode
        // Outside test mode the device id is cleared to null rather than left over from an earlier
        // call.
        MyTargetManager.testDeviceId = testDeviceId.takeIf { isTestMode }
    }

    fun configureTestMode(isTestMode: Boolean, isLoggingEnabled: Boolean) {
        // Logging alone also turns debug mode on, and this call overwrites whatever configure set.
        MyTargetManager.debugMode = isTestMode || isLoggingEnabled
    }
}

/**
 * Each value is passed as its toString text, so 5000 becomes "5000", and a null value is passed as
 * null.
 */
internal fun CustomParams.setAll(vararg params: Pair<String, Any?>) =
    params.forEach { (key, value) -> setCustomParam(key, value?.toString()) }
