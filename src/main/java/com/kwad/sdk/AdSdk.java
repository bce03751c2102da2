/*
 * Sets up the library. It stores the application context as the ContextService that other code
 * fetches through ServiceProvider, and hooks activity tracking to that same application.
 */
package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.core.lifecycle.ActivityLifecycleManager;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.service.ServiceProvider;
import com.kwad.sdk.service.api.ContextService;

/** The library's start: the host app calls {@link #init(Context)} once. */
public final class AdSdk {
    public static void init(Context context) {
        Logger.init(true);
        // The application context is used, so no activity is held even when init is called from
        // one.
        final Context appContext = context.getApplicationContext();
        ServiceProvider.put(ContextService.class, new ContextService() {
            @Override
            public Context getContext() {
                return appContext;
            }
        });
        ActivityLifecycleManager.getInstance().init(appContext);
    }
}
