/*
 * Receives page changes, view actions on a news item, and like, dislike, comment, share and report
 * taps.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public interface NewsItemListener {
    void onPageSelected(int position);
    void onItemAction(View view, OneNewsInfo newsInfo);
    void onLikeClick();
    void onDislikeClick();
    void onCommentClick();
    void onShareClick();
    void onReportClick();
}
