/*
 * Shows a push message as a full-screen overlay window that holds a WebView sized from the
 * message's ratio, and reports how the user leaves it. setPushMsg() must be called before the
 * window is shown, because the show listener and every report read pushMsg. On show, the
 * container's height is fixed once before the first draw, the content animates in, and the page
 * loads hidden until it finishes. The window closes by drag, by the close button, or by a
 * JavaScript click through WindowJsBridge. Drag and close report ClickCancel, while the click
 * opens the payload and reports Click, guarded by the handled flag.
 */
package com.evrovan.toptennews.desktopwindow;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.Services.MsgPullService.WindowMsgEvent;
import com.evrovan.toptennews.base.ui.viewgroup.DragableChildFrameLayout;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.window.WindowCustom;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.LaunchUtils;

public class DesktopPopupWindow extends WindowCustom {
    final static private String TAG = DesktopPopupWindow.class.getSimpleName();
    private WebView mWebView;
    private View mClose;
    private WindowMsgEvent pushMsg;
    private View containerView;
    /**
     * Set by handleJsClick so that only one click is admitted at a time; it is reset only when the
     * host check rejects the click.
     */
    private boolean handled;

    public DesktopPopupWindow(Context context) {
        super(context, R.layout.window_desktop_popup_layout);
    }

    public void setPushMsg(WindowMsgEvent msgEvent) {
        pushMsg = msgEvent;
    }

    public boolean getHandled() {
        return handled;
    }

    @Override
    protected void setContentView(final View contentView) {
        super.setContentView(contentView);
        // Drag-to-dismiss is wired only when the layout root is a DragableChildFrameLayout.
        if (contentView instanceof DragableChildFrameLayout) {
            ((DragableChildFrameLayout) contentView).setEdgeTrackingEnabled(12);
            ((DragableChildFrameLayout) contentView).setDragListener(new DragableChildFrameLayout.DragListener() {
                @Override
                public void onDragDismiss() {
                    // A drag dismisses the window immediately without the hide animation, then
                    // reports a cancel just as the close button does.
                    DesktopPopupWindow.this.dismiss();
                    PushHelper.reportPushResult(pushMsg.msgData, pushMsg.msgData.getPayload(),
                            AnalyticsReporter.PushEvent.e_ClickCancel, PushHelper.PushChannel.AppPull, 3);
                }
            });
        }

        initWebView(getContentView());


        containerView = contentView.findViewById(R.id.container_view);
        mClose = contentView.findViewById(R.id.close);
        mClose.setOnClickListener(new CloseListener());

        // Work that reads pushMsg waits for the show event, so setPushMsg() may come after
        // construction but must come before show.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(WindowCustom windowCustom) {
                containerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        ViewGroup.LayoutParams lp = containerView.getLayoutParams();
                        // Height is width times mRatio, clamped between the close button's height
                        // and the content's height; for example width 1000 at ratio 0.5 gives 500,
                        // unless the content is shorter than that.
                        lp.height = (int) (containerView.getMeasuredWidth() * pushMsg.mRatio);
                        if(lp.height > contentView.getMeasuredHeight()){
                            lp.height = contentView.getMeasuredHeight();
                        }else if(lp.height < mClose.getMeasuredHeight()){
                            lp.height = mClose.getMeasuredHeight();
                        }

                        containerView.setLayoutParams(lp);

                        // The listener removes itself so sizing runs only once, and returning
                        // false cancels this frame so the next frame draws at the new height.
                        containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });

                setProgressVisible(true);
                animateContent(true);
                // The WebView stays invisible until onPageFinished, so a partly loaded page is
                // never shown.
                mWebView.setVisibility(View.INVISIBLE);
                mWebView.loadUrl(pushMsg.mUrl);
            }
        });
    }

    /**
     * Starts the hide animation, whose end dismisses the window, and reports the cancel right
     * away.
     */
    private void onCloseClicked() {
        setProgressVisible(false);
        animateContent(false);
        PushHelper.reportPushResult(pushMsg.msgData, pushMsg.msgData.getPayload(),
                AnalyticsReporter.PushEvent.e_ClickCancel, PushHelper.PushChannel.AppPull, 3);
    }

    private void initWebView(View contentView) {
        mWebView = (WebView) contentView.findViewById(R.id.web_view);
        mWebView.getSettings().setBlockNetworkImage(false);
        // JavaScript must be enabled for the page to call the App bridge registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Exposed to page scripts as App; its click() routes to handleJsClick().
        mWebView.addJavascriptInterface(new WindowJsBridge(this), "App");
        // Mixed content mode can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads inside this same WebView instead of leaving the window,
                // which is why clickRunnable checks the current host.
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the page once loading finishes, undoing the INVISIBLE set in onShow.
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hosts are compared case-insensitively; a URL with no host, such as the string null produced
     * by String.valueOf, never matches.
     */
    private boolean isPushPageHost(String url) {
        String host = Uri.parse(pushMsg.mUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * The hide variant dismisses the window when it ends, so the close and click paths come
     * through here instead of calling dismiss() directly.
     */
    private void animateContent(boolean isShow) {
        int animResId = isShow ? R.anim.desktop_window_content_show : R.anim.desktop_window_content_hide;
        Animation showAnim = AnimationUtils.loadAnimation(getContext(), animResId);
        // The duration is forced to 200 ms, whatever the animation resource specifies.
        showAnim.setDuration(200);
        if (!isShow) {
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        containerView.startAnimation(showAnim);
    }

    private void setProgressVisible(boolean isVisible) {

    }

    private class CloseListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            onCloseClicked();
        }
    }







    @Override
    protected void initWindowLayoutParams() {
        super.initWindowLayoutParams();

        WindowManager.LayoutParams params = getWindowLayoutParams();

        // A top-left origin with zero offsets, plus MATCH_PARENT in both directions, makes the
        // window cover the whole screen.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;

        // TYPE_APPLICATION_OVERLAY from API 26, TYPE_PHONE on API 25 and below API 19,
        // TYPE_TOAST otherwise.
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT == 25) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // FLAG_LAYOUT_IN_SCREEN lays the window out against the full screen rather than inside the
        // system decorations.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    }

    /**
     * Called on the bridge's thread, so the real work is posted to the UI thread; the flag admits
     * one click until the runnable either handles it or resets it.
     */
    public void handleJsClick() {
        if (!getHandled()) {
            handled = true;
            runOnUiThread(clickRunnable);
        }
    }

    private final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the push page's own host may click; a page it linked to may not.
            if (!isPushPageHost(String.valueOf(mWebView.getUrl()))) {
                handled = false;
                return;
            }
            // Opens the message payload as a web page, then hides the window and reports a Click;
            // handled stays true, so later clicks are ignored.
            LaunchUtils.startWeb(getContext(), pushMsg.msgData.getPayload(), LaunchUtils.WebStartType.FromPush);

            setProgressVisible(false);
            animateContent(false);
            PushHelper.reportPushResult(pushMsg.msgData, pushMsg.msgData.getPayload(),
                    AnalyticsReporter.PushEvent.e_Click, PushHelper.PushChannel.AppPull, 3);
        }
    };

}
