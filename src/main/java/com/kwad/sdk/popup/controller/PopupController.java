package com.kwad.sdk.popup.controller;

import com.kwad.components.core.e.overlay.OverlayCallback;

/** Holds the popup on screen, so that a new one can take it off first. */
public final class PopupController {
    private static final PopupController INSTANCE = new PopupController();
    private OverlayCallback popup;

    public static PopupController getInstance() {
        return INSTANCE;
    }

    public void setPopup(OverlayCallback shown) {
        popup = shown;
    }

    public void clearPopup(OverlayCallback gone) {
        if (popup == gone) {
            popup = null;
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
