/*
 * Builds the overlay's view in code. It is a dimmed frame with the ad's title centered and a close
 * button at the top end corner, and the button hands its click to the callback.
 */
package com.kwad.components.core.e.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.core.response.model.AdTemplate;

/** The overlay's view: the ad's title and a button that closes it. */
public final class OverlayView extends FrameLayout {
    public OverlayView(Context context, AdTemplate template, final OverlayCallback callback) {
        super(context);
        // Alpha 160 of 255, about 63 percent, so the screen underneath shows through darkened.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // A null template leaves the title empty.
        title.setText(template != null ? template.title : null);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(context);
        close.setText("Close");
        // The callback must not be null, or this click throws.
        close.setOnClickListener(v -> callback.dismiss());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
