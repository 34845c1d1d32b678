// Stand-in for the Yandex Mobile Ads SDK mediation API (not the real SDK).
package com.monetization.ads.mediation.banner

import android.content.Context
import android.view.View
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.model.MediatedAdObject

/** Base of banner adapters. */
abstract class MediatedBannerAdapter {
    abstract fun getAdObject(): MediatedAdObject?
    abstract fun getAdapterInfo(): MediatedAdapterInfo
    abstract fun getShouldTrackImpressionAutomatically(): Boolean
    abstract fun loadBanner(
        context: Context,
        mediatedBannerAdapterListener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    )
    abstract fun onInvalidate()

    interface MediatedBannerAdapterListener {
        fun onAdLoaded(view: View)
        fun onAdFailedToLoad(error: MediatedAdRequestError)
    }
}

/** A banner size in dp. */
class MediatedBannerSize(val width: Int, val height: Int)
