/*
 * Callbacks for a destroyed activity of type T, or for any destroyed target.
 */
package com.kwad.sdk.core.lifecycle;

public interface ActivityLifecycleListener<T> {
    void onActivityDestroyed(T activity);

    void onTargetDestroyed(Object target);
}
