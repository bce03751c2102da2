package com.kwad.sdk.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtils {
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** No plug-in loads this library, so the context serves as it is. */
    public static Context wrapContextIfNeed(Context context) {
        return context;
    }
}
