/*
 * Robolectric tests for AdDialog. Showing a dialog over an overlay takes the overlay down, and
 * only one dialog shows at a time. The content holds the page and a close button that ends the
 * dialog, and setClosingAndDismiss ends it as well. A null context is refused, and a debug build
 * without a url fails.
 */
package com.kwad.components.core.e.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.kwad.components.core.ComponentsConfig;
import com.kwad.components.core.e.overlay.ActivityOverlay;
import com.kwad.components.core.e.overlay.OverlayListener;
import com.kwad.sdk.AdSdk;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {
    private Activity activity;
    private AdDialog.Config config;

    @Before
    public void setUp() {
        // Init runs before the activity is built, so the callbacks see the activity created and
        // resumed and it becomes current.
        AdSdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = new AdDialog.Builder().setAdTemplate(new AdTemplate()).setUrl("https://example.com/ad").build();
    }

    @Test
    public void showsPageOverOverlayRefusesSecondAndCloses() {
        // A one-element array lets the anonymous listener count into a final variable.
        final int[] overlayDismissed = {0};
        new ActivityOverlay().show(new AdTemplate(), new OverlayListener() {
            public void onOverlayShown() { }
            public void onOverlayDismissed() { overlayDismissed[0]++; }
        });

        assertTrue(AdDialog.showIfPossible(activity, config));
        // Showing the dialog took the overlay down exactly once.
        assertEquals(1, overlayDismissed[0]);
        assertTrue(AdDialog.isAnyShowing());
        // A second dialog is refused while the first is still showing.
        assertFalse(AdDialog.showIfPossible(activity, config));

        ViewGroup frame = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Inside the DialogContentView, the WebView is child 0 and the close button is child 1.
        DialogContentView content = (DialogContentView) frame.getChildAt(0);
        assertEquals("https://example.com/ad", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        ((Button) content.getChildAt(1)).performClick();
        assertFalse(AdDialog.isAnyShowing());

        assertTrue(AdDialog.showIfPossible(activity, config));
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        // Afterwards the dialog reports closing and no longer counts as showing.
        dialog.setClosingAndDismiss(true);
        assertTrue(dialog.isClosing());
        assertFalse(AdDialog.isAnyShowing());
    }

    @Test
    public void refusesNullContextAndDebugBuildWithoutUrl() {
        assertFalse(AdDialog.showIfPossible(null, config));
        // isDebug is a global static, so it is reset in finally to keep other tests unaffected.
        ComponentsConfig.isDebug = true;
        try {
            assertThrows(IllegalArgumentException.class, () -> new AdDialog.Builder().setAdTemplate(new AdTemplate()).build());
        } finally {
            ComponentsConfig.isDebug = false;
        }
    }
}
