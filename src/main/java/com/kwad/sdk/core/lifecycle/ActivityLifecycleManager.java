/*
 * Tracks the app's current activity and reports destroyed activities through one set of callbacks
 * registered on the Application. An activity becomes current when it is created or resumed, and it
 * is held only by a weak reference. When an activity is destroyed, it stops being current if it
 * was, and each registered listener receives it through onTargetDestroyed. The current activity
 * and the listeners are static, so all callers share them, and nothing is tracked before init.
 */
package com.kwad.sdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityLifecycleManager {
    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    /**
     * Copy-on-write, so listeners may register or unregister while a destroyed activity is being
     * reported.
     */
    private static final List<ActivityLifecycleListener<?>> listeners = new CopyOnWriteArrayList<>();
    private static WeakReference<Activity> currentActivity;
    private Application application;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the current activity is cleared, so destroying a background activity leaves the
            // current one in place.
            if (activity == getCurrentActivity()) {
                currentActivity = null;
            }
            for (ActivityLifecycleListener<?> listener : listeners) {
                listener.onTargetDestroyed(activity);
            }
        }
    };

    public static ActivityLifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        // A repeated init with the same application does nothing, so the callbacks are not
        // registered twice. A new application resets the current activity.
        if (app != application) {
            application = app;
            currentActivity = null;
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    public static Activity getCurrentActivity() {
        // The field is read once into a local, so a concurrent reset cannot slip between the null
        // check and get.
        WeakReference<Activity> reference = currentActivity;
        return reference != null ? reference.get() : null;
    }

    public static void registerListener(ActivityLifecycleListener<?> listener) {
        listeners.add(listener);
    }

    public static void unregisterListener(ActivityLifecycleListener<?> listener) {
        listeners.remove(listener);
    }
}
