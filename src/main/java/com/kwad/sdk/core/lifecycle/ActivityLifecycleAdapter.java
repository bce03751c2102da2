/*
 * Empty implementation of the listener, so subclasses override only the callbacks they need.
 */
package com.kwad.sdk.core.lifecycle;

import android.app.Activity;

public class ActivityLifecycleAdapter implements ActivityLifecycleListener<Activity> {
    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTargetDestroyed(Object target) {
    }
}
