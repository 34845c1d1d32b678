// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.ads

import android.content.Context
import android.os.Handler
import android.widget.FrameLayout
import com.my.target.common.CustomParams

/** A banner view that loads one ad of [adSize] for [slotId]. */
class MyTargetView(context: Context) : FrameLayout(context) {
    var slotId = 0
        set(value) {
            require(value > 0) { "Invalid slot id: $value" }
            field = value
        }
    var adSize = AdSize.ADSIZE_320x50
    var listener: MyTargetViewListener? = null
    val customParams = CustomParams()

    fun load() {
        // Always reports a load and shows no banner, unlike the SDK, which fetches one.
        Handler(context.mainLooper).post { listener?.onLoad(this) }
    }

    fun destroy() {
        listener = null
    }

    enum class AdSize(val width: Int, val height: Int) {
        ADSIZE_320x50(320, 50), ADSIZE_300x250(300, 250), ADSIZE_728x90(728, 90)
    }

    interface MyTargetViewListener {
        fun onLoad(view: MyTargetView)
        fun onNoAd(reason: String, view: MyTargetView)
    }
}
