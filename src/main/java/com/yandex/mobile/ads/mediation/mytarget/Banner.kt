/*
 * Wraps a myTarget banner view for the mediation adapter. The factory makes a view with its size
 * already fixed, MyTargetBannerAd sets the slot, custom parameters and listener and starts the
 * load, and BannerAdListener turns the view's load or no-ad callback into the mediation listener's
 * loaded or failed call.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.content.Context
import com.monetization.ads.mediation.banner.MediatedBannerAdapter.MediatedBannerAdapterListener
import com.my.target.ads.MyTargetView

/** Creates myTarget banners of a given size. */
class BannerViewFactory {
    /**
     * The size is set on the view here, before any load, because load itself sets only the slot,
     * the parameters and the listener.
     */
    fun createBannerAd(context: Context, adSize: MyTargetView.AdSize) =
        MyTargetBannerAd(MyTargetView(context).apply { this.adSize = adSize })
}

/** A myTarget banner view and its loading. */
class MyTargetBannerAd(val view: MyTargetView) {
    fun load(loadParams: BannerLoadParams, listener: MyTargetView.MyTargetViewListener) = with(loadParams) {
        view.slotId = slotId ?: adUnitId
        // Null values are passed on as null, and numbers as their text, so a timeout of 5000 is
        // sent as "5000".
        view.customParams.setAll("bid_id" to bidId, "payload" to payload, "timeout_millis" to timeoutMillis)
        // The listener is attached before load so that it is in place when load's callbacks
        // arrive.
        view.listener = listener
        view.load()
    }

    fun destroy() = view.destroy()

    /** The slot is [slotId] when given, else [adUnitId]. */
    class BannerLoadParams(
        val adUnitId: Int,
        val slotId: Int?,
        val bidId: String?,
        val payload: String?,
        val timeoutMillis: Int?
    )
}

/** Reports myTarget banner events to the mediation listener. */
class BannerAdListener(
    private val listener: MediatedBannerAdapterListener,
    private val errorConverter: AdapterErrorConverter
) : MyTargetView.MyTargetViewListener {
    /**
     * The loaded view itself is handed on, so the mediation side shows the same view this adapter
     * created.
     */
    override fun onLoad(view: MyTargetView) = listener.onAdLoaded(view)
    override fun onNoAd(reason: String, view: MyTargetView) = listener.onAdFailedToLoad(errorConverter.convert(reason))
}

class BannerListenerFactory
