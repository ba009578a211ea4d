/*
 * Implements every NewsItemListener method as an empty body, so a subclass overrides only the
 * events it needs. Events it does not override are dropped.
 */
package com.evrovan.toptennews.base.listener;

import android.view.View;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

public class NewsItemListenerAdapter implements NewsItemListener {
    @Override
    public void onLikeClick() {

    }

    @Override
    public void onDislikeClick() {

    }

    @Override
    public void onCommentClick() {

    }

    @Override
    public void onShareClick() {

    }

    @Override
    public void onReportClick() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onItemAction(View view, OneNewsInfo newsInfo) {

    }
}
