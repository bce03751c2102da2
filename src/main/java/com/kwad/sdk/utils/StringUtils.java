/*
 * Rejects a null or zero-length value with an IllegalArgumentException carrying the message.
 */
package com.kwad.sdk.utils;

import android.text.TextUtils;

public final class StringUtils {
    public static void checkValue(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }
}
