/*
 * Tells whether the activity's window has FLAG_FULLSCREEN set; only that bit is checked.
 */
package com.kwad.sdk.common.display;

import android.app.Activity;
import android.view.WindowManager;

public final class DisplayUtils {
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
