/*
 * A video page that also shows a floating refresh tip over the list. refreshData asks the
 * RefreshTipTimer singleton to schedule a tip, but only for main-mode pages whose category
 * ToutiaoCategoryHelper does not claim. Outside code calls checkRefreshTip, which shows the tip
 * when the timer reports it shown and then schedules the next one. The tip view is built once, on
 * first show. Tapping it highlights it, and a refreshing dismissal scrolls the list back to the
 * top.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;
import com.evrovan.toptennews.newslist.NewsRefreshTipView;
import com.evrovan.toptennews.newslist.RefreshTipTimer;
import com.evrovan.toptennews.newslist.presenter.NewsListRecommendPresenter;
import com.evrovan.toptennews.stat.AnalyticsReporter;

public class NewsListRecommendPage extends NewsListVideoPage {
    private NewsRefreshTipView refreshTipView;

    public NewsListRecommendPage(Context context) {
        super(context);
    }

    public NewsListRecommendPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListRecommendPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        // Clears any highlight left from an earlier tap. This does nothing if the tip was never
        // created.
        updateRefreshTip(false);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Runs after the video page's refreshData, which first stops playback and then reloads.
        if (shouldShowRefreshTip()) {
            RefreshTipTimer.getInstance().scheduleTip();
        }
    }

    @Override
    public void onPageLoadResult(int error, String count) {
        // A positive error means the load failed. Only then are onPageRefresh and showError
        // called, with the load-more update in between.
        if (error > 0) {
            onPageRefresh();
        }

        if (loadLayout.isLoadMoreEnabled()) {
            // The second argument is true only for success (error <= 0), so a failed load is
            // reported as unsuccessful.
            setLoadMoreState(true, error <= 0);
        }
        if (error > 0) {
            showError(count);
        }

        // The presenter hears the result on both success and failure, with the raw error value.
        if (presenter instanceof NewsListRecommendPresenter) {
            ((NewsListRecommendPresenter) presenter).onPageSelected(error);
        }
    }

    private boolean shouldShowRefreshTip() {
        String name = category.getName();
        // Both conditions must hold: the page is in the main list mode and the category is not one
        // ToutiaoCategoryHelper recognizes.
        return pageMode == ListType.e_type_main &&
                !ToutiaoCategoryHelper.isToutiaoCategory(name);
    }

    public void checkRefreshTip() {
        if (RefreshTipTimer.getInstance().isTipShown()) {
            // The next tip is scheduled right after this one is shown, so tips keep coming while
            // the timer reports them.
            showRefreshTip();
            RefreshTipTimer.getInstance().scheduleTip();
        }
    }

    private void showRefreshTip() {
        // The view and its listeners are created only on the first show and reused after that.
        if (refreshTipView == null) {
            refreshTipView = new NewsRefreshTipView(getContext());
            refreshTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only highlights the tip and sends an analytics event; it does not
                    // dismiss the tip itself.
                    updateRefreshTip(true);
                    AnalyticsReporter.reportNewsRefreshAction(false, 4);
                }
            });
            refreshTipView.setOnDismissEndListener(new NewsRefreshTipView.OnDismissEndListener() {
                @Override
                public void onDismissEnd(boolean refresh) {
                    if (refresh) {
                        // backToTop also stops video playback in the video page.
                        backToTop();
                    }
                    refreshTipView.setVisibility(GONE);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_height));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.news_refresh_tip_margin_top);

            // The cast needs layout_list to be a FrameLayout, because the tip is added with
            // FrameLayout params: centred horizontally, below a top margin.
            FrameLayout listLayout = (FrameLayout) findViewById(R.id.layout_list);
            listLayout.addView(refreshTipView, params);
        }

        // Visibility is restored here because a finished dismissal leaves the tip GONE.
        refreshTipView.setVisibility(VISIBLE);
        refreshTipView.show();
    }

    private void updateRefreshTip(boolean highlighted) {
        if (refreshTipView != null) {
            refreshTipView.setHighlighted(highlighted);
        }
    }
}
