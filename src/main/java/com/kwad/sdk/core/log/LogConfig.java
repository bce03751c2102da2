/*
 * Global switch for debug logging, off by default.
 */
package com.kwad.sdk.core.log;

public final class LogConfig {
    public static boolean debugEnabled = false;
}
