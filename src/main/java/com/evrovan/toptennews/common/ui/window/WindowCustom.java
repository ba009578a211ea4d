/*
 * Puts a view straight into the WindowManager as a window of its own. The constructor gets the
 * WindowManager, sets the layout params through the overridable initWindowLayoutParams, then
 * inflates the layout. show adds the content view with those params and dismiss removes it. Both
 * check the showing flag, so repeated calls do nothing, and both then tell their listener.
 * runOnUiThread runs a task on the main thread, at once when already on it.
 */
package com.evrovan.toptennews.common.ui.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A window of its own added straight to the WindowManager (an overlay shown from a service):
 * the layout is inflated in the constructor, show adds it, dismiss removes it.
 */
public class WindowCustom {

    public interface OnShowListener {
        void onShow(WindowCustom windowCustom);
    }

    public interface OnDismissListener {
        void onDismiss(WindowCustom windowCustom);
    }

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * The handler is bound to the main looper, so posted tasks run on the main thread whatever
     * thread made the window.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private boolean showing;
    private OnShowListener onShowListener;
    private OnDismissListener onDismissListener;

    public WindowCustom(Context context, int layoutId) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // This runs inside the constructor, so a subclass override runs before the subclass's own
        // fields are initialised and before the content view exists.
        initWindowLayoutParams();
        // The layout is inflated with a null parent, so its root's layout attributes are not
        // applied; the window's size and place come from the WindowManager.LayoutParams.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public Context getContext() {
        return context;
    }

    protected void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    /** Subclasses adjust getWindowLayoutParams() here, after calling super. */
    protected void initWindowLayoutParams() {
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window's bounds go to the windows behind
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return layoutParams;
    }

    public void setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        // The params are passed only here, so this class does not apply changes made to
        // getWindowLayoutParams() after show.
        windowManager.addView(contentView, layoutParams);
        // showing is set only after addView returns, so if addView throws, the window stays marked
        // as not showing.
        showing = true;
        if (onShowListener != null) {
            onShowListener.onShow(this);
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // The flag is cleared before removeView, so a dismiss reached again while the view is
        // being removed returns early.
        showing = false;
        windowManager.removeView(contentView);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs before this method returns; on any other thread it is
        // queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
