// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.ads

import android.content.Context
import com.my.target.common.BaseAd

/** A full-screen ad; [show] reports its display and dismissal. */
class InterstitialAd(slotId: Int, context: Context) : BaseAd(slotId, context) {
    var listener: InterstitialAdListener? = null

    override fun onLoaded() {
        listener?.onLoad(this)
    }

    /**
     * Shows nothing, dismissing at once, unlike the SDK's full-screen ad.
     */
    fun show() = post {
        listener?.onDisplay(this)
        listener?.onDismiss(this)
    }

    interface InterstitialAdListener {
        fun onLoad(ad: InterstitialAd)
        fun onNoAd(reason: String, ad: InterstitialAd)
        fun onDisplay(ad: InterstitialAd)
        fun onDismiss(ad: InterstitialAd)
    }
}
