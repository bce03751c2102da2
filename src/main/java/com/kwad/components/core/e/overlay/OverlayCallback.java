/*
 * Lets the overlay's view ask whoever shows it to take it down.
 */
package com.kwad.components.core.e.overlay;

public interface OverlayCallback {
    void dismiss();
}
