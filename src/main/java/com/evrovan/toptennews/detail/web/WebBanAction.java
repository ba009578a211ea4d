package com.evrovan.toptennews.detail.web;

import android.view.View;
import android.view.animation.Animation;

import com.evrovan.toptennews.base.listener.ShareCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.anim.ViewAnimationUtils;
import com.evrovan.toptennews.net.request.ListFetcher;

import java.util.List;

/**
 * Ban of a related item shown inside a web detail page: the item keeps the chosen reasons, they go
 * to the server as a list row's do, and its row collapses and stays hidden. The category is not
 * touched: the row is not in a list of it.
 */
public class WebBanAction implements ShareCallback {
    private final View itemView;
    private final OneNewsInfo info;

    public WebBanAction(View itemView, String category, OneNewsInfo info) {
        this.itemView = itemView;
        this.info = info;
    }

    @Override
    public void onShareImages(List<String> reasons, String deepUnlike, String customReason) {
        info.setUnlike(true);
        info.setUnlikeReasonTip(customReason);
        info.setUnlikeReasons(reasons);
        info.setComplaints(deepUnlike);
        ListFetcher.sendDislike(info.url, reasons, deepUnlike);
        ViewAnimationUtils.collapse(itemView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                itemView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
