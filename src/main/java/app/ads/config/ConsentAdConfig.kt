/*
 * Adds hooks to config parsing for applying consent changes, entering or leaving ad-free mode, and
 * naming the ad network.
 */
package app.ads.config

import android.content.Context

import app.consent.ConsentStatus

interface ConsentAdConfig : AdConfigParser {
    fun applyConsent(context: Context?, consentStatus: ConsentStatus, previousStatus: ConsentStatus)
    fun enterAdFreeMode()
    fun exitAdFreeMode()
    fun getNetworkName(): String
}
