/*
 * Places an OverlayView over the content area of the current activity and removes it again. show
 * records the activity weakly, adds the view so it fills android.R.id.content, registers a
 * lifecycle listener and the PopupController popup, then calls onOverlayShown. detach undoes these
 * steps and calls onOverlayDismissed. A window stored with setWindow is shared by all instances
 * and is used in place of the activity's own window until clearWindow is called.
 */
package com.kwad.components.core.e.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.kwad.sdk.core.lifecycle.ActivityLifecycleAdapter;
import com.kwad.sdk.core.lifecycle.ActivityLifecycleListener;
import com.kwad.sdk.core.lifecycle.ActivityLifecycleManager;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.popup.controller.PopupController;
import com.kwad.sdk.wrapper.ContextUtils;
import com.stringguard.runtime.StringDecoder;

import textguard.runtime.strings.decoding.core.TextDecoder;

import java.lang.ref.WeakReference;

public final class ActivityOverlay implements OverlayCallback {
    private static WeakReference<Window> windowRef;
    private OverlayView overlayView;
    private ViewGroup container;
    private OverlayListener listener;
    /**
     * Makes detach run only once, whether it is reached from dismiss, from dismissFromActivity or
     * from the activity being destroyed.
     */
    private boolean detached;
    private WeakReference<Activity> activityRef;
    private final ActivityLifecycleListener<Activity> activityCallback = new ActivityLifecycleAdapter() {
        @Override
        public final void onTargetDestroyed(Object o) {
            onActivityDestroyed((Activity) o);
        }

        // The listener unregisters itself on the first destroy event it receives. It removes the
        // overlay only when the destroyed activity is the one the overlay was shown on.
        @Override
        public final void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            ActivityLifecycleManager.unregisterListener(this);
            if (activity.equals(activityRef.get())) {
                dismissFromActivity(ActivityOverlay.this);
            }
        }
    };

    public static void clearWindow() {
        if (null != windowRef) {
            windowRef.clear();
        }
        windowRef = null;
    }

    public static void dismissFromActivity(ActivityOverlay overlay) {
        overlay.detach();
    }

    public static void setWindow(Window window) {
        windowRef = new WeakReference<>(window);
    }

    private void detach() {
        if (detached) {
            return;
        }
        detached = true;
        PopupController.getInstance().clearPopup(this);
        listener.onOverlayDismissed();
        if (null != container && null != overlayView) {
            container.removeView(overlayView);
        }

        ActivityLifecycleManager.unregisterListener(activityCallback);
    }

    @Override
    public final void dismiss() {
        detach();
    }

    public final boolean show(AdTemplate template, OverlayListener listener) {
        try {
            this.listener = listener;
            Activity currentActivity = ActivityLifecycleManager.getCurrentActivity();
            if (currentActivity == null || currentActivity.isFinishing()) {
                Logger.d(StringDecoder.decode(new byte[]{}, 245), TextDecoder.decrypt(new byte[]{}, 51) + currentActivity);
                return false;
            }
            WeakReference<Window> reference = windowRef;
            // If the stored window has been garbage-collected, window is null here. The exception
            // that follows is caught below, and show returns false.
            Window window = reference != null ? reference.get() : currentActivity.getWindow();
            View content = window.getDecorView().findViewById(android.R.id.content);
            if (!(content instanceof ViewGroup)) {
                return false;
            }
            // activityRef is set before the lifecycle listener is registered, because the listener
            // compares each destroyed activity against it.
            activityRef = new WeakReference<>(currentActivity);
            Context context = ContextUtils.wrapContextIfNeed(currentActivity);
            overlayView = new OverlayView(context, template, this);
            ActivityLifecycleManager.registerListener(this.activityCallback);
            container = (ViewGroup) content;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(overlayView, layoutParams);
            PopupController.getInstance().setPopup(this);
            listener.onOverlayShown();
            return true;
        } catch (Throwable throwable) {
            Logger.d(TextDecoder.decrypt(new byte[]{}, 38), StringDecoder.decode(new byte[]{}, 37) + throwable);
            Logger.printStackTrace(throwable);
            return false;
        }
    }
}
