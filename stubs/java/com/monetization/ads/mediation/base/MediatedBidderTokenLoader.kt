// Stand-in for the Yandex Mobile Ads SDK mediation API (not the real SDK).
package com.monetization.ads.mediation.base

import android.content.Context

/** An adapter that supplies bidder tokens. */
interface MediatedBidderTokenLoader {
    fun loadBidderToken(context: Context, extras: Map<String, String>, listener: MediatedBidderTokenLoadListener)
}

/** Receives a bidder token or the reason there is none. */
interface MediatedBidderTokenLoadListener {
    fun onBidderTokenLoaded(token: String)
    fun onBidderTokenFailedToLoad(reason: String)
}
