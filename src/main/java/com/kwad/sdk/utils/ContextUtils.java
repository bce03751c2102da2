package com.kwad.sdk.utils;

import android.content.Context;

import java.io.File;

public final class ContextUtils {
    /** The disk cache's own folder under the app's cache folder. */
    public static File getDiskCacheDir(Context context) {
        return new File(context.getCacheDir(), "ad_disk_cache");
    }
}
