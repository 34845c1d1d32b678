// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.common

/** The user's privacy choices; null until the app sets them. */
object MyTargetPrivacy {
    var userConsent: Boolean? = null
    var ccpaUserConsent: Boolean? = null
    var userAgeRestricted: Boolean? = null
}
