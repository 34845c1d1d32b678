// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.common

import android.content.Context
import android.os.Handler

/** An ad of one slot that reports to its listener on the main looper until destroyed. */
abstract class BaseAd(val slotId: Int, context: Context) {
    init {
        require(slotId > 0) { "Invalid slot id: $slotId" }
    }

    private val handler = Handler(context.mainLooper)
    private var destroyed = false
    val customParams = CustomParams()

    /**
     * Always succeeds without a request, so onNoAd is never reported, unlike the SDK.
     */
    fun load() = post(::onLoaded)

    fun destroy() {
        destroyed = true
    }

    protected fun post(block: () -> Unit) {
        handler.post { if (!destroyed) block() }
    }

    protected abstract fun onLoaded()
}

/** Extra targeting values sent with an ad request. */
class CustomParams {
    private val params = HashMap<String, String>()

    fun setCustomParam(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }
}
