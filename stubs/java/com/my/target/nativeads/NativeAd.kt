// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.nativeads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.my.target.common.BaseAd

/** A native ad whose loaded banner has a title, a description, an icon and an image. */
class NativeAd(slotId: Int, context: Context) : BaseAd(slotId, context) {
    var listener: NativeAdListener? = null

    override fun onLoaded() {
        // Fixed text and solid blue images, where the SDK loads the ad's content.
        val banner = NativeBanner("Ad for slot $slotId", "A myTarget native ad", bitmap(32, 32), bitmap(160, 90))
        listener?.onLoad(banner, this)
    }

    private fun bitmap(width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    interface NativeAdListener {
        fun onLoad(banner: NativeBanner, ad: NativeAd)
        fun onNoAd(reason: String, ad: NativeAd)
    }
}

/** What a loaded native ad shows. */
class NativeBanner(val title: String, val description: String, val icon: Bitmap, val image: Bitmap)
