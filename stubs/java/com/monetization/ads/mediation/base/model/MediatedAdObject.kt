// Stand-in for the Yandex Mobile Ads SDK mediation API (not the real SDK).
package com.monetization.ads.mediation.base.model

/** The network's ad object with details about it. */
class MediatedAdObject(val adData: Any, val mediatedAdObjectInfo: MediatedAdObjectInfo)

/** Details about a network ad object. */
class MediatedAdObjectInfo private constructor(val adUnitId: String?) {
    class Builder {
        private var adUnitId: String? = null
        fun setAdUnitId(adUnitId: String?) = apply { this.adUnitId = adUnitId }
        fun build() = MediatedAdObjectInfo(adUnitId)
    }
}
