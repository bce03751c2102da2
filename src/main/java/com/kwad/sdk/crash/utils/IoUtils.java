/*
 * Closes a resource, skipping null and swallowing any exception from close.
 */
package com.kwad.sdk.crash.utils;

import java.io.Closeable;

public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
