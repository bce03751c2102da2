/*
 * Robolectric tests for ActivityOverlay. The overlay adds an OverlayView over the current
 * activity's content and reports shown and dismissed once each. It removes itself when that
 * activity is destroyed, and it refuses to show when no activity is current.
 */
package com.kwad.components.core.e.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityOverlayTest {
    private final AdTemplate template = new AdTemplate();
    /**
     * JUnit creates a new instance per test, so these counters start at zero each time.
     */
    private int shown;
    private int dismissed;
    private final OverlayListener listener = new OverlayListener() {
        public void onOverlayShown() { shown++; }
        public void onOverlayDismissed() { dismissed++; }
    };

    @Before
    public void setUp() {
        AdSdk.init(RuntimeEnvironment.getApplication());
        template.title = "Ad title";
    }

    @Test
    public void showsOverCurrentActivityAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new ActivityOverlay().show(template, listener));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is the last child added to the activity's content frame.
        OverlayView view = (OverlayView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Ad title", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals(1, shown);

        ((Button) view.getChildAt(1)).performClick();
        ((Button) view.getChildAt(1)).performClick();
        // The second click finds the overlay already gone: it stays removed and the dismissal is
        // reported only once.
        assertEquals(-1, content.indexOfChild(view));
        assertEquals(1, dismissed);
    }

    @Test
    public void removedWhenActivityIsDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        int before = content.getChildCount();
        assertTrue(new ActivityOverlay().show(template, listener));
        // Destroying the activity removes the overlay and reports the dismissal without any click.
        controller.pause().stop().destroy();
        assertEquals(before, content.getChildCount());
        assertEquals(1, dismissed);
        // The destroyed activity is no longer current, so a new overlay is refused.
        assertFalse(new ActivityOverlay().show(template, listener));
    }

    @Test
    public void refusedBeforeAnyActivity() {
        // No activity has been created since init reset the current one, so nothing shows and no
        // callback fires.
        assertFalse(new ActivityOverlay().show(template, listener));
        assertEquals(0, shown);
    }
}
