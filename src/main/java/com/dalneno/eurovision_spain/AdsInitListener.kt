/*
 * Receives the completion callback of MobileAds.initialize, which historia hands it; the reported
 * status is not acted on.
 */
package com.dalneno.eurovision_spain

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object AdsInitListener: OnInitializationCompleteListener {
    override fun onInitializationComplete(it: InitializationStatus) {
    }
}
