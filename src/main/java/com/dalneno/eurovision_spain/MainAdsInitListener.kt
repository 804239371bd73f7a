package com.dalneno.eurovision_spain

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Completion callback for MobileAds.initialize. The initialization status is ignored.
 */
object MainAdsInitListener : OnInitializationCompleteListener {
    // Nothing to do once the ads SDK has finished initializing
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
