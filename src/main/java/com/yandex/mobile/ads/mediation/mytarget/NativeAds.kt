/*
 * Builds and reports myTarget native ads for the mediation adapter. NativeAdLoaderFactory yields a
 * NativeAdLoader that creates a new SDK ad per request, applies the targeting parameters and
 * attaches the listener. It passes the ad out through onAdCreated before loading it.
 * NativeAdListenerFactory's listener then turns a loaded NativeBanner into assets through
 * NativeAdAssets, or a no-ad reason into an error.
 */
package com.yandex.mobile.ads.mediation.mytarget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.monetization.ads.mediation.nativeads.MediatedNativeAdAssets
import com.monetization.ads.mediation.nativeads.MediatedNativeAdapterListener
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.NativeBanner

/** Makes loaders that create a myTarget native ad, hand it to [onAdCreated] and load it. */
class NativeAdLoaderFactory {
    /**
     * The returned lambda is the loader; context and onAdCreated are captured once and reused for
     * every request.
     */
    fun createLoader(context: Context, onAdCreated: (NativeAd) -> Unit) = NativeAdLoader { request, listener ->
        val ad = NativeAd(request.slotId, context)
        with(request) {
            ad.customParams.setAll(
                "categories_data_id" to categoriesDataId, "tracking_environment" to trackingEnvironment,
                "age" to age, "gender" to gender
            )
        }
        ad.listener = listener
        // The caller receives the ad before load, so it already holds the ad when the callbacks
        // arrive.
        onAdCreated(ad)
        ad.load()
    }
}

fun interface NativeAdLoader {
    fun load(request: NativeAdLoadRequest, listener: NativeAd.NativeAdListener)
}

class NativeAdLoadRequest(
    val slotId: Int,
    val categoriesDataId: String?,
    val trackingEnvironment: String?,
    val age: Int?,
    val gender: Int?
)

/** Turns a loaded myTarget native banner into mediation assets. */
class NativeAdAssets(private val context: Context, private val bitmapDrawableFactory: BitmapDrawableFactory) {
    /**
     * The description becomes the body text, and icon and image are wrapped as drawables using the
     * context's resources.
     */
    fun create(banner: NativeBanner) = MediatedNativeAdAssets(
        banner.title,
        banner.description,
        bitmapDrawableFactory.create(context, banner.icon),
        bitmapDrawableFactory.create(context, banner.image)
    )
}

class BitmapDrawableFactory {
    fun create(context: Context, bitmap: Bitmap) = BitmapDrawable(context.resources, bitmap)
}

/** Makes listeners reporting myTarget native ad events to the mediation listener. */
class NativeAdListenerFactory {
    fun createListener(
        assets: NativeAdAssets,
        errorConverter: AdapterErrorConverter,
        listener: MediatedNativeAdapterListener
    ) = object : NativeAd.NativeAdListener {
        override fun onLoad(banner: NativeBanner, ad: NativeAd) = listener.onAdLoaded(assets.create(banner))
        override fun onNoAd(reason: String, ad: NativeAd) = listener.onAdFailedToLoad(errorConverter.convert(reason))
    }
}

class NativeAdAssetsCreatorFactory
