/*
 * Shows an ad dialog over the activity behind a given context and uses the static current field to
 * keep at most one such dialog showing. Callers build a Config through Builder and pass it to
 * showIfPossible. It refuses while another instance is showing or when no live activity is found.
 * Otherwise it dismisses any PopupController popup, creates and shows the dialog, and reports
 * event 86 for the ad. current is cleared on dismiss and on detach from the window, and the
 * content view's change callback dismisses the dialog.
 */
package com.kwad.components.core.e.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.components.core.ComponentsConfig;
import com.kwad.components.core.proxy.BaseProxyDialog;
import com.kwad.sdk.common.display.DisplayUtils;
import com.kwad.sdk.core.adlog.AdLogReporter;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.popup.controller.PopupController;
import com.kwad.sdk.wrapper.ContextUtils;
import com.stringguard.runtime.StringDecoder;

import textguard.runtime.strings.decoding.core.TextDecoder;

public final class AdDialog extends BaseProxyDialog {
    public static final class Builder {
        private AdTemplate adTemplate;
        private String url;
        @Nullable
        private DialogInterface.OnShowListener showListener;
        @Nullable
        private DialogInterface.OnDismissListener dismissListener;

        public final Builder setAdTemplate(AdTemplate adTemplate) {
            this.adTemplate = adTemplate;
            return this;
        }

        public final Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public final Config build() {
            // The check for a null template or empty url applies only when
            // ComponentsConfig.isDebug is set. In other builds such a Config is still created.
            if (ComponentsConfig.isDebug && (this.adTemplate == null || TextUtils.isEmpty(this.url))) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 192));
            }
            return new Config(this);
        }

        public final Builder setShowListener(@Nullable DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public final Builder setDismissListener(@Nullable DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }
    }

    /**
     * Shared by all instances. showIfPossible sets it before show, and dismiss and
     * onDetachedFromWindow reset it to null; the single-dialog check and isAnyShowing both read
     * it.
     */
    private static AdDialog current;

    @NonNull
    private final Config config;
    private DialogContentView contentView;
    private boolean closing = false;

    private AdDialog(Activity activity, @NonNull Config config) {
        super(activity);
        this.config = config;
        // A full-screen host keeps the dialog window full screen as well. The show and dismiss
        // listeners taken from Config may be null.
        if (DisplayUtils.isFullScreen(activity)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setOnShowListener(config.showListener);
        setOnDismissListener(config.dismissListener);
    }

    public static boolean showIfPossible(Context context, Config config) {
        if (current != null && current.isShowing()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Activity activity = ContextUtils.findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        PopupController.getInstance().dismiss();
        try {
            // current is assigned before show, so it already refers to this dialog when onStart
            // runs. Any Throwable from construction or show returns false without reporting the
            // event.
            current = new AdDialog(activity, config);
            current.show();
            AdLogReporter.reportEvent(config.adTemplate, 86, null);
            return true;
        } catch (Throwable e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    public static boolean isAnyShowing() {
        if (current != null) {
            return current.isShowing();
        }
        return false;
    }

    /**
     * The flag is stored first, so isClosing already returns it when dismiss triggers the dismiss
     * listener.
     */
    public final void setClosingAndDismiss(boolean isClosing) {
        this.closing = isClosing;
        dismiss();
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final ViewGroup createContentView() {
        contentView = new DialogContentView(mContext, this, config);
        return contentView;
    }

    @Override
    public final boolean shouldUseCustomView() {
        return true;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Clearing current lets the next showIfPossible call go ahead at once.
        current = null;
    }

    @Override
    public final void onViewCreated(View view) {
        // contentView is assigned only in createContentView, so that method must have run before
        // this one. Each change the view reports closes the dialog.
        contentView.setChangeListener(new DialogContentView.ChangeListener() {
            @Override
            public final void onChanged() {
                dismiss();
            }
        });
    }

    @Override
    public final boolean isShowing() {
        return super.isShowing();
    }

    public final boolean isClosing() {
        return closing;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // The back press is logged against the ad template after the default handling has run.
        AdLogReporter.reportBackPressed(config.adTemplate);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        current = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Clears the title of the dialog that current points to. Normally that is this dialog,
        // because showIfPossible assigns current before show.
        if (current != null) {
            current.setTitle(null);
        }
    }

    @Override
    public final void show() {
        // Exceptions from super.show, and any Throwable from the system bar step, are logged here
        // instead of propagating to the caller.
        try {
            super.show();
            try {
                int statusBarHeight = 0;
                if (getContext() != null && getContext().getResources() != null) {
                    // The dimension looked up here serves only as a gate: if the resource is
                    // missing or its size is 0, the system UI flags are left unchanged.
                    int resourceId = getContext().getResources().getIdentifier(TextDecoder.decrypt(new byte[]{}, 171), StringDecoder.decode(new byte[]{}, 19), TextDecoder.decrypt(new byte[]{}, 216));
                    if (resourceId > 0) {
                        statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
                    }
                }
                if (statusBarHeight > 0) {
                    // From KitKat on, immersive sticky mode is added, so hidden bars come back
                    // only briefly after a swipe. Older versions get low profile instead.
                    int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                            ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    getWindow().getDecorView().setSystemUiVisibility(flag);
                }
            } catch (Throwable e) {
                Logger.printStackTraceOnly(e);
            }
        } catch (Exception e) {
            Logger.printStackTraceOnly(e);
        }
    }

    public static final class Config {
        public final AdTemplate adTemplate;
        public String url;
        @Nullable
        public DialogInterface.OnShowListener showListener;
        @Nullable
        public DialogInterface.OnDismissListener dismissListener;

        private Config(Builder builder) {
            adTemplate = builder.adTemplate;
            url = builder.url;
            showListener = builder.showListener;
            dismissListener = builder.dismissListener;
        }
    }
}
