/*
 * Marks a news item as disliked, reports the reasons through ListFetcher and refreshes the item's
 * category. The item and its state come from tags on the row view, and the position tag gates all
 * work. Video-type items are also posted on the default EventBus inside a NewsInfoHolder. With a
 * BaseNewsItemView holder the row collapses first and the refresh waits for the animation;
 * otherwise the refresh is immediate.
 */
package com.evrovan.toptennews.newslist;

import android.view.View;
import android.view.animation.Animation;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ShareCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.common.ui.anim.ViewAnimationUtils;
import com.evrovan.toptennews.model.NewsInfoHolder;
import com.evrovan.toptennews.net.request.ListFetcher;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Receives the chosen unlike reasons through ShareCallback.onShareImages, sends them to the server
 * and removes the item from its category.
 */
public class UnlikeHandler implements ShareCallback {
    /**
     * Row view whose tags identify the item and its view holder.
     */
    private View view;
    private String mCategory;

    public UnlikeHandler(View view, String category) {
        this.view = view;
        this.mCategory = category;
    }

    @Override
    public void onShareImages(List<String> reasons, String deepUnlike, String customReason) {
        // NewsListAdapter.getView sets this tag on each row; without it the call does nothing.
        Integer positionTag = (Integer) view.getTag(R.id.news_list_item_position);
        if (positionTag != null) {
            Object vh = view.getTag(R.id.view_holder);
            // Once the position tag is present, the info tag must be too, since it is used without
            // a null check.
            OneNewsInfo newsInfo = (OneNewsInfo) view.getTag(R.id.news_list_item_tag_info);
            // The item's fields are set before the request and event so later readers see the
            // dislike state.
            newsInfo.setUnlike(true);
            newsInfo.setUnlikeReasonTip(customReason);
            newsInfo.setUnlikeReasons(reasons);
            newsInfo.setComplaints(deepUnlike);
            ListFetcher.sendDislike(newsInfo.url, reasons, deepUnlike);
            // Only these five article types are posted to EventBus.
            if (newsInfo.articleType == OneNewsInfo.ArticleType.Video
                    || newsInfo.articleType == OneNewsInfo.ArticleType.VideoInToutiao
                    || newsInfo.articleType == OneNewsInfo.ArticleType.TTVideo
                    || newsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo
                    || newsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
                NewsInfoHolder newsInfoHolder = new NewsInfoHolder();
                newsInfoHolder.newsInfo = newsInfo;
                EventBus.getDefault().post(newsInfoHolder);
            }
            // instanceof is already false for null, so the holder check alone covers a missing
            // tag.
            if (vh != null && vh instanceof BaseNewsItemView) {
                ((BaseNewsItemView) vh).showCover = true;
                Animation.AnimationListener animEndListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The refresh waits for the collapse to finish so the row does not vanish
                        // mid-animation.
                        NewsDataManager.getInstance().notifyCategoryChanged(mCategory);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                };
                ViewAnimationUtils.collapse(view, animEndListener);
            } else {
                NewsDataManager.getInstance().notifyCategoryChanged(mCategory);
            }
        }
    }
}
