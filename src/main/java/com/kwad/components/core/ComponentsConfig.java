/*
 * Holds one global debug switch, off by default, that other code reads.
 */
package com.kwad.components.core;

public final class ComponentsConfig {
    public static boolean isDebug = false;
}
