/*
 * Builds the dialog's content in code: a WebView that fills the frame and loads config.url, with a
 * close button pinned to the top end corner. The button does not close anything itself; it only
 * calls the listener set through setChangeListener.
 */
package com.kwad.components.core.e.dialog;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

/** The ad dialog's content: a page with the config's url and a button that closes it. */
public final class DialogContentView extends FrameLayout {
    public interface ChangeListener {
        void onChanged();
    }

    private ChangeListener changeListener;

    public DialogContentView(Context context, AdDialog dialog, AdDialog.Config config) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadUrl(config.url);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("Close");
        // Clicks before a listener has been set do nothing.
        close.setOnClickListener(v -> {
            if (changeListener != null) {
                changeListener.onChanged();
            }
        });
        // Added after the WebView, so it is drawn on top of the page.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }
}
