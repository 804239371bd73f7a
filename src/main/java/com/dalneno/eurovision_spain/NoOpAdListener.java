/*
 * Provides one shared MobileAds completion listener that ignores the reported initialization
 * status; noticia passes INSTANCE.
 */
package com.dalneno.eurovision_spain;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class NoOpAdListener implements OnInitializationCompleteListener {
    public static final NoOpAdListener INSTANCE = new NoOpAdListener();

    @Override
    public final void onInitializationComplete(InitializationStatus it) {

    }
}
