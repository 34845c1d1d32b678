// Stand-in for the Yandex Mobile Ads SDK mediation API (not the real SDK).
package com.monetization.ads.mediation.base

/** Why an ad request failed: a numeric [code] and a [description]. */
class MediatedAdRequestError(val code: Int, val description: String)
