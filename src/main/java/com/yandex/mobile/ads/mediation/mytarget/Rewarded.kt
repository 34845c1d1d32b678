/*
 * Runs a myTarget rewarded ad for the mediation adapter along the same path as the interstitial.
 * The wrapper makes a new SDK ad per load, keyed by slotId alone, and sets the targeting
 * parameters. It intercepts load and display to keep its loaded flag while forwarding every
 * callback to the caller's listener. MyTargetRewardedAdListener maps load, no-ad, display, reward
 * and dismiss to the mediation callbacks.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.my.target.ads.RewardedAd

class MyTargetRewardedAdViewFactory {
    fun create(context: Context) = MyTargetRewardedAdWrapper(context)
}

/** A myTarget rewarded ad, created on load; loaded from its load callback until shown. */
class MyTargetRewardedAdWrapper(private val context: Context) {
    private var rewardedAd: RewardedAd? = null
    private var loaded = false

    fun getRewardedAd() = rewardedAd

    fun isLoaded() = loaded

    fun load(params: RequestParams, listener: RewardedAd.RewardedAdListener) {
        // Each load replaces the held ad with a new one, so show and destroy act on the latest.
        val ad = RewardedAd(params.slotId, context).also { rewardedAd = it }
        with(params) {
            ad.customParams.setAll(
                "categories_data_id" to categoriesDataId, "tracking_environment" to trackingEnvironment,
                "age" to age, "gender" to gender
            )
        }
        // Callbacks other than onLoad and onDisplay, including onReward and onDismiss, go straight
        // to listener through delegation.
        ad.listener = object : RewardedAd.RewardedAdListener by listener {
            override fun onLoad(ad: RewardedAd) {
                loaded = true
                listener.onLoad(ad)
            }

            override fun onDisplay(ad: RewardedAd) {
                // A shown ad counts as used, so isLoaded is false from display on, even before
                // dismissal.
                loaded = false
                listener.onDisplay(ad)
            }
        }
        ad.load()
    }

    fun show(activity: Activity) = rewardedAd?.show()

    fun destroy() = rewardedAd?.destroy()

    class RequestParams(
        val slotId: Int,
        val categoriesDataId: String?,
        val trackingEnvironment: String?,
        val age: Int?,
        val gender: Int?
    )
}

/** Reports myTarget rewarded ad events to the mediation listener. */
class MyTargetRewardedAdListener(
    private val listener: MediatedRewardedAdapterListener,
    private val errorConverter: AdapterErrorConverter
) : RewardedAd.RewardedAdListener {
    override fun onLoad(ad: RewardedAd) = listener.onRewardedAdLoaded()
    override fun onNoAd(reason: String, ad: RewardedAd) =
        listener.onRewardedAdFailedToLoad(errorConverter.convert(reason))
    override fun onDisplay(ad: RewardedAd) = listener.onRewardedAdShown()
    /**
     * The reward is reported without any amount or type.
     */
    override fun onReward(ad: RewardedAd) = listener.onRewarded()
    override fun onDismiss(ad: RewardedAd) = listener.onRewardedAdDismissed()
}

class MyTargetRewardedAdListenerFactory
