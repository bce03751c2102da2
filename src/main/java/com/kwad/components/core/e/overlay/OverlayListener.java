/*
 * Told when an overlay appears on screen and when it goes away.
 */
package com.kwad.components.core.e.overlay;

public interface OverlayListener {
    void onOverlayShown();

    void onOverlayDismissed();
}
