/*
 * Serves ad rows that need no action button: it keeps AdWrapper's binding and returns the wrapped
 * strategy's view unchanged, or null when nothing is wrapped.
 */
package com.evrovan.toptennews.newsitem.streategy;

import android.app.Activity;
import android.view.View;

import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class AdNoActionWrapper extends AdWrapper {
    @Override
    public View createView(Activity activity, OneNewsInfo info, DisplayMode mode, ItemActionProvider provider) {
        return (wrapped == null) ? null : wrapped.createView(activity, info, mode, provider);
    }
}
