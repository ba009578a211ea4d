/*
 * Shows a tip card by the category edit button once the screen is laid out, and later hides it.
 * attach adds a one-shot pre-draw listener that inflates the card's stub. Two seconds later it
 * places the card from window coordinates, scales it in and starts a 15-second timer. That timer
 * returns to the UI thread and calls hideNewTip(false), which plays a hide animation and then
 * shows two star views in turn. hideNewTip(true) hides the card at once and cancels the timer.
 * attach must run first, because every other method reads mContentView and activity.
 */
package com.evrovan.toptennews.newslist;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.main.SeNewsApplication;

import java.util.Timer;
import java.util.TimerTask;

public class NewTipCard {

    private View newTipView;
    private Activity activity;
    private View mContentView;
    /**
     * One-shot auto-hide timer; null when none is pending, so startHideTimer never schedules a
     * second one.
     */
    private Timer hideTimer;

    public void attach(Activity activity, final View contentView) {
        // With a null activity nothing is stored or scheduled, so mContentView stays unset.
        if (activity == null) {
            return;
        }

        this.activity = activity;

        mContentView = contentView;
        // Waiting for the pre-draw pass means the edit button has been measured and placed before
        // its coordinates are read.
        contentView.findViewById(R.id.category_edit_button_wrapper).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the stub is inflated only once; a ViewStub
                // cannot be inflated a second time.
                mContentView.findViewById(R.id.category_edit_button_wrapper).getViewTreeObserver().removeOnPreDrawListener(this);
                ViewStub stub = (ViewStub)mContentView.findViewById(R.id.view_stub_card_new_tip);
                stub.inflate();
                if (newTipView == null) {
                    newTipView = mContentView.findViewById(R.id.card_new_tip);
                    newTipView.bringToFront();
                }
                // Returning true lets the current frame go on drawing.
                showNewTipAfterDelay(2000);
                return true;
            }
        });
    }

    /**
     * The Handler binds to the calling thread's looper; called from onPreDraw, that is the UI
     * thread.
     */
    private void showNewTipAfterDelay(long delay) {
        SeNewsApplication.setDebugMode(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View editButton = mContentView.findViewById(R.id.category_edit_button_wrapper);
                View content = mContentView.findViewById(R.id.content_wrapper);
                // If either view cannot be found, the card stays hidden and no hide timer starts.
                if (editButton == null || content == null) {
                    return;
                }

                int[] locContent = {0, 0};
                content.getLocationInWindow(locContent);
                int[] loc = {0, 0};
                editButton.getLocationInWindow(loc);

                // Place the tip just below the edit button, aligned to its right edge
                int right = locContent[0] + content.getMeasuredWidth() - loc[0] - editButton.getMeasuredWidth() + 10;
                // Example: content at x=0, width 1080; button at x=960, width 100 gives right =
                // 0+1080-960-100+10 = 30, so the card's right edge sits 10 px inside the button's.
                // Button at y=200, content at y=100, button height 80 gives top = 200-100+80-10 =
                // 170, overlapping the button's bottom by 10 px.
                int top = loc[1] - locContent[1] + editButton.getMeasuredHeight() - 10;

                // The cast requires the card's parent to supply margin-based layout params.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) newTipView.getLayoutParams();
                params.rightMargin = right;
                params.topMargin = top;
                newTipView.setLayoutParams(params);

                AnimatorSet set = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(newTipView, "scaleX", 0.3f, 1.2f, 1.0f);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(newTipView, "scaleY", 0.3f, 1.2f, 1.0f);
                // The pivot at the top-right corner makes the card grow out of the button's
                // corner, overshooting to 1.2 before settling at 1.0 over 400 ms.
                ViewHelper.setPivotX(newTipView, newTipView.getMeasuredWidth());
                ViewHelper.setPivotY(newTipView, 0);
                set.playTogether(anim1, anim2);
                set.setDuration(400);
                set.start();

                newTipView.setVisibility(View.VISIBLE);
                newTipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the card forwards the click to the edit button, so it acts like
                        // tapping the button.
                        mContentView.findViewById(R.id.category_edit_button_wrapper).performClick();
                    }
                });
                // The hide countdown begins only once the card is actually shown.
                startHideTimer();
            }
        }, delay);
    }

    /**
     * Hides the two stars revealed at the end of an animated hideNewTip; INVISIBLE keeps their
     * layout space.
     */
    public void hideStars() {
        mContentView.findViewById(R.id.star_small).setVisibility(View.INVISIBLE);
        mContentView.findViewById(R.id.star_big).setVisibility(View.INVISIBLE);
    }

    public void hideNewTip(boolean immediate) {
        View newTip = mContentView.findViewById(R.id.card_new_tip);
        if (immediate) {
            // Cancelling here stops a pending timer from replaying the animated hide later.
            cancelHideTimer();
            newTip.setVisibility(View.INVISIBLE);
        } else {
            // Three animations are chained: the card's hide animation, then the small star's show
            // animation, then the big star's when that ends.
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.card_new_tip_hide);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view animation does not change visibility, so without this the card would
                    // reappear once the hide animation ends.
                    newTipView.setVisibility(View.INVISIBLE);
                    Animation smallStarAnimation = AnimationUtils.loadAnimation(activity, R.anim.star_show);
                    smallStarAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mContentView.findViewById(R.id.star_small).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.star_show);
                            mContentView.findViewById(R.id.star_big).startAnimation(animation1);
                            mContentView.findViewById(R.id.star_big).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mContentView.findViewById(R.id.star_small).startAnimation(smallStarAnimation);
                    mContentView.findViewById(R.id.star_small).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            newTipView.startAnimation(anim);
        }
    }

    /**
     * Timer tasks run on the timer's own background thread, hence runOnUiThread before touching
     * any view.
     */
    private void startHideTimer() {
        if (hideTimer == null) {
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideNewTip(false);
                        }
                    });
                }
            }, 15000);
        }
    }

    /**
     * cancel stops the timer thread, purge drops cancelled tasks, and nulling the field lets
     * startHideTimer schedule again.
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }
    }
}
