/*
 * Base callback that holds its Activity only through a weak reference, so a pending callback does
 * not keep that Activity reachable; subclasses read it back through getActivity.
 */
package com.evrovan.toptennews.common.base.callback;

import android.app.Activity;

import com.evrovan.toptennews.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class ActivityCallback<Subscriber extends Activity> extends CallbackBase<Subscriber> {
    protected WeakReference<Subscriber> activityRef;

    public ActivityCallback(Subscriber activity) {
        // With a null activity no reference is stored, and the inner-class check is skipped too.
        if (activity != null) {
            if (CommonUtils.isInnerClass(getClass())) {
                throw new RuntimeException("SafeCallBack不能是内部类");
            }
            activityRef = new WeakReference<>(activity);
        }
    }

    protected Subscriber getActivity() {
        return CommonUtils.getReferent(activityRef);
    }
}
