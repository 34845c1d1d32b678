// Stand-in for the Yandex Mobile Ads SDK mediation API (not the real SDK).
package com.monetization.ads.mediation.nativeads

import android.content.Context
import android.graphics.drawable.Drawable
import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.base.MediatedAdapterInfo

/** Base of native ad adapters. */
abstract class MediatedNativeAdapter {
    abstract fun getAdapterInfo(): MediatedAdapterInfo
    abstract fun loadAd(
        context: Context,
        mediatedNativeAdapterListener: MediatedNativeAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    )
}

/** Receives the outcome of a native ad load. */
interface MediatedNativeAdapterListener {
    fun onAdLoaded(assets: MediatedNativeAdAssets)
    fun onAdFailedToLoad(error: MediatedAdRequestError)
}

/** What a native ad shows. */
class MediatedNativeAdAssets(val title: String, val body: String, val icon: Drawable, val image: Drawable)
