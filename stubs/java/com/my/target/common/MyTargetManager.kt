// Stand-in for the myTarget SDK (not the real SDK).
package com.my.target.common

import android.content.Context
import android.util.Base64

/** SDK-wide settings and bidder tokens. */
object MyTargetManager {
    const val VERSION = "1.0.0"
    var debugMode = false
    var testDeviceId: String? = null

    fun getBidderToken(context: Context, width: Int?, height: Int?): String =
        Base64.encodeToString(
            listOfNotNull(context.packageName, width?.let { "${it}x$height" }, VERSION).joinToString("|").toByteArray(),
            Base64.NO_WRAP
        )
}
