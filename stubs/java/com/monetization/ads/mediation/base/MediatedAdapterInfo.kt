// Stand-in for the Yandex Mobile Ads SDK mediation API (not the real SDK).
package com.monetization.ads.mediation.base

/** Versions of an adapter and of the ad network it serves. */
class MediatedAdapterInfo(val adapterVersion: String, val networkName: String, val networkSdkVersion: String)
