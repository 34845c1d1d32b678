// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.ads

import android.content.Context
import com.my.target.common.BaseAd

/** A full-screen ad; [show] reports its display, the reward and dismissal. */
class RewardedAd(slotId: Int, context: Context) : BaseAd(slotId, context) {
    var listener: RewardedAdListener? = null

    override fun onLoaded() {
        listener?.onLoad(this)
    }

    /**
     * Grants the reward at once without showing anything, unlike the SDK.
     */
    fun show() = post {
        listener?.onDisplay(this)
        listener?.onReward(this)
        listener?.onDismiss(this)
    }

    interface RewardedAdListener {
        fun onLoad(ad: RewardedAd)
        fun onNoAd(reason: String, ad: RewardedAd)
        fun onDisplay(ad: RewardedAd)
        fun onReward(ad: RewardedAd)
        fun onDismiss(ad: RewardedAd)
    }
}
