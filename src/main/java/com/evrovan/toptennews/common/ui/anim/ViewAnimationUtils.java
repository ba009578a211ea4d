/*
 * Collapses a view by animating its layout height from its measured height down to zero over 300
 * ms. On the final frame it hides the view and posts a CollapseEvent on the default EventBus, so
 * subscribers learn the collapse has finished.
 */
package com.evrovan.toptennews.common.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.evrovan.toptennews.model.CollapseEvent;

import org.greenrobot.eventbus.EventBus;

public final class ViewAnimationUtils {

    public static void collapse(final View view, Animation.AnimationListener listener) {
        // Read once when collapse is called, so the view must already be measured for the shrink
        // to start from its real size.
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                    CollapseEvent model = new CollapseEvent();
                    EventBus.getDefault().post(model);
                }else{
                    // Height shrinks linearly with interpolated time: a 200 px view at time 0.25
                    // gets 200 - 50 = 150 px.
                    view.getLayoutParams().height = initialHeight - (int)
                            (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        view.startAnimation(a);
    }

}
