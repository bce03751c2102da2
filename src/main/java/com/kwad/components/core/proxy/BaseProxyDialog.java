/*
 * Lets subclasses decide how a dialog's content is made. onCreate asks shouldUseCustomView, then
 * either calls createContentView or inflates getLayoutId, sets the result as the content and
 * passes it to onViewCreated.
 */
package com.kwad.components.core.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A dialog whose content is either built in code or inflated from a layout. */
public abstract class BaseProxyDialog extends Dialog {
    protected final Context mContext;

    public BaseProxyDialog(Activity activity) {
        super(activity);
        mContext = activity;
    }

    public abstract int getLayoutId();

    public abstract ViewGroup createContentView();

    public abstract boolean shouldUseCustomView();

    public abstract void onViewCreated(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called only when no custom view is used. Inflating with a null root drops
        // the root's layout attributes.
        View view = shouldUseCustomView() ? createContentView() : LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(view);
        onViewCreated(view);
    }
}
