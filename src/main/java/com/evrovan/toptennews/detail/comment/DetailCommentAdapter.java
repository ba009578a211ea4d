/*
 * Drives the comment list under a news detail page, placing a header built from the data source
 * ahead of the rows the base CommentAdapter supplies. Setters forward values into the CommentModel
 * or DetailCommentData and repaint, so getView rebuilds the header; getView maps position 0 to the
 * header and every other position p to base row p - 1. While a current article is set, like
 * toggles in either header update NewsIdRegistry and send an appraise request through the model;
 * the article header also keeps a liked flag in Prefs under likedKey. The source-detail expand
 * state is held once per adapter, not per row.
 */
package com.evrovan.toptennews.detail.comment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.comment.adapter.CommentAdapter;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.viewgroup.LabelAdapter;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.NewsIdRegistry;
import com.evrovan.toptennews.detail.ReloadListener;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.relativenews.RelativeNewsLayout;
import com.evrovan.toptennews.relativenews.VideoRelativeLayout;
import com.evrovan.toptennews.share.ShareHelper;
import com.evrovan.toptennews.utils.prefs.Prefs;

import java.util.List;

/**
 * Comment adapter with one extra header row at position 0. Every comment row is shifted down by
 * one. An article (built with its liked key) gets labels, the like button, the ad and related
 * news in the header; a video (built on a DetailCommentData) gets the video header: title, source,
 * play count, related videos, like and share. The video header's state lives in DetailCommentData.
 */
public class DetailCommentAdapter<T extends CommentModel> extends CommentAdapter<T> {

    private static final String TAG = DetailCommentAdapter.class.getSimpleName();
    /**
     * The list this adapter feeds; used only to test whether a position is on screen.
     */
    private final ListView mListView;

    /**
     * Null when the four-argument constructor is used.
     */
    public String likedKey; // article likedKey
    /**
     * True while the source url and content-from views are hidden; an arrow tap in that state
     * shows them and sets it to false.
     */
    private boolean sourceExpanded = true;
    /**
     * Created only by the four-argument constructor, and only when the context is an Activity; the
     * video header's share buttons call it.
     */
    private ShareHelper shareHelper;

    /**
     * Article constructor: stores the liked key and leaves shareHelper null.
     */
    public DetailCommentAdapter(Context context, int newsType, ListView listView, T model, String likedKey) {
        super(context, newsType, model);
        this.mListView = listView;
        this.likedKey = likedKey;
    }

    public DetailCommentAdapter(Context context, int type, ListView listView, T dataSource) {
        super(context, type, dataSource);
        mListView = listView;
        if (context instanceof Activity) {
            shareHelper = ShareHelper.from((Activity) context);
        }
    }

    /** The video header is used when the data is a DetailCommentData. */
    private boolean isVideoHeader() {
        return dataSource instanceof DetailCommentData;
    }

    /**
     * The setters cast the data source to the type their header needs. Article fields go through
     * CommentModel; title, source, play count, news info, related news, ad insertion and clearData
     * need a DetailCommentData, or the cast throws ClassCastException.
     */
    public void setNewsList(List<OneNewsInfo> newsList) {
        ((CommentModel) dataSource).setNewsList(newsList);
        refresh();
    }

    public void setCommercialInfo(OneNewsInfo commercialInfo) {
        ((CommentModel) dataSource).setCommercialInfo(commercialInfo);
        refresh();
    }

    public void setLabels(List<String> labels) {
        ((CommentModel) dataSource).setLabels(labels);
        refresh();
    }

    public void setCurrentNews(OneNewsInfo currentNews) {
        ((CommentModel) dataSource).setCurrentNews(currentNews);
        refresh();
    }

    /**
     * Only delegates to reloadComments, which adds the end item; no repaint is triggered.
     */
    public void reloadDetail() {
        ((CommentModel) dataSource).reloadComments();
    }

    public void setTitle(String title) {
        ((DetailCommentData) dataSource).setTitle(title);
        refresh();
    }

    public void setShowHeader(boolean value) {
        // Reuses the base class's footerLoaded flag as a one-shot signal: the next video header
        // bind clears it and collapses the source details.
        footerLoaded = value;
    }

    public void setSource(String source) {
        ((DetailCommentData) dataSource).setSource(source);
        refresh();
    }

    public void setPlayCount(String playCount) {
        ((DetailCommentData) dataSource).setPlayCount(playCount);
        refresh();
    }

    public void setNewsInfo(OneNewsInfo newsInfo) {
        ((DetailCommentData) dataSource).setNewsInfo(newsInfo);
        refresh();
    }

    public void setRelatedNews(List<OneNewsInfo> relatedNews) {
        ((DetailCommentData) dataSource).setNewsList(relatedNews);
        notifyItemIfVisible(0);
        notifyDataSetChanged();
    }

    public void insertNews(OneNewsInfo news) {
        ((DetailCommentData) dataSource).setCommercialInfo(news);
        notifyItemIfVisible(0);
    }

    /**
     * Takes a deleted comment out of the list. The event's extra is not shown in the list.
     */
    public void removeComment(String cmtId, String extra) {
        dataSource.removeCommentById(cmtId);
    }

    public void clearData() {
        ((DetailCommentData) dataSource).reloadComments();
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so even with no comments the list has one row.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Type 5 is the header, so the base adapter's types must lie in 0 to 4 to stay in range
        // and distinct from it.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 5;
        }
        // Example: position 3 asks the base adapter for the type of its row 2.
        return super.getItemViewType(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = null;
        if (position == 0) {
            // The header picks its layout by data source type; both layouts use view type 5 for
            // recycling.
            newView = isVideoHeader() ? getHeaderView(convertView, 5) : getMixedContentView(convertView, 5);
        } else {
            newView = super.getView(position - 1, convertView, parent);
        }
        return newView;
    }

    /**
     * Binds the article header. A recycled view is used only if getRecycledView returns it for
     * firstType; otherwise normal_mixed_content is inflated, skinned and tagged with its holder,
     * type and skin mode. Labels, like state, ad and related news are rebound on every call, and
     * their listeners are set again each time.
     */
    protected View getMixedContentView(View convertView, int firstType) {
        Logger2.v(TAG, "convertView is " + (convertView == null ? "null" : convertView.toString()));
        View contentView = getRecycledView(convertView, firstType);
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.normal_mixed_content, null);
            ThemeUtils.applySkin(contentView);
            viewHolder = new ViewHolder();
            viewHolder.hotLabel = (SearchLabelLayout) contentView.findViewById(R.id.hot_label);
            viewHolder.approveView = (ApproveView) contentView.findViewById(R.id.article_approve_view);
            viewHolder.commercialContainer = (DetailCommercialContainer) contentView.findViewById(R.id.news_commercial_container);
            viewHolder.relativeNews = (RelativeNewsLayout) contentView.findViewById(R.id.relative_news);
            viewHolder.gapDivider = contentView.findViewById(R.id.gap_divider);
            viewHolder.unlikeLayout = contentView.findViewById(R.id.unlike_layout);

            contentView.setTag(R.id.view_holder, viewHolder);
            contentView.setTag(R.id.view_type, Integer.valueOf(firstType));
            contentView.setTag(R.id.use_skin, ThemeUtils.getSkinMode());
        } else {
            viewHolder = (ViewHolder) contentView.getTag(R.id.view_holder);
        }
        List<OneNewsInfo> newsList = ((CommentModel) dataSource).getNewsList();
        OneNewsInfo ad = ((CommentModel) dataSource).getCommercialInfo();

        List<String> labels = ((CommentModel) dataSource).getLabels();

        //labels
        if (labels != null && labels.size() > 0) {
            viewHolder.hotLabel.setVisibility(View.VISIBLE);
            viewHolder.hotLabel.setLabels(labels, new LabelClickListener());
        } else {
            viewHolder.hotLabel.setVisibility(View.GONE);
        }

        viewHolder.approveView.setAnimationType(1);

        // With a current article, the like state comes from NewsIdRegistry and the count is the
        // article's likeCount plus one if this device liked it, so 12 becomes 13. Without one,
        // only the Prefs flag under likedKey is known, so the count shown is 1 or 0.
        if (dataSource != null && ((CommentModel) dataSource).getCurrentNews() != null) {
            OneNewsInfo currentNews = ((CommentModel) dataSource).getCurrentNews();
            boolean isLiked = NewsIdRegistry.contains(currentNews.getDocID());
            int currentCount = currentNews.likeCount;
            if (isLiked) {
                currentCount ++;
            }
            viewHolder.approveView.setApproveState(isLiked, currentCount);
        } else {
            boolean isLiked = Prefs.getBoolean(likedKey, false);
            if (!isLiked) {
                viewHolder.approveView.setApproveState(false, 0);
            } else {
                viewHolder.approveView.setApproveState(true, 1);
            }
        }

        // With a current article, the listener records the like in NewsIdRegistry and sends like
        // or undolike. The Prefs flag is written in every case, and then the button shows the
        // count it reported.
        viewHolder.approveView.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {
            @Override
            public void onApproveChecked(ApproveView view, boolean isChecked, int appraiseCount) {
                if (dataSource != null && ((CommentModel) dataSource).getCurrentNews() != null) {
                    if (isChecked) {
                        NewsIdRegistry.add(((CommentModel) dataSource).getCurrentNews().getDocID());
                        ((CommentModel) dataSource).sendAppraise("like");
                    } else {
                        NewsIdRegistry.remove(((CommentModel) dataSource).getCurrentNews().getDocID());
                        ((CommentModel) dataSource).sendAppraise("undolike");
                    }
                }
                if(isChecked) {
                    Prefs.setBoolean(likedKey, true);
                } else {
                    Prefs.setBoolean(likedKey, false);
                }

                if(view != null) {
                    view.setApproveState(isChecked, appraiseCount);
                }
            }
        });

        //commercial
        if (ad != null) {
            viewHolder.commercialContainer.setVisibility(View.VISIBLE);
            viewHolder.commercialContainer.bindCommercial(ad);
        } else {
            viewHolder.commercialContainer.setVisibility(View.GONE);
        }

        // The divider and the related news follow the same rule: each is shown only for a
        // non-empty list.
        viewHolder.gapDivider.setVisibility(newsList == null || newsList.isEmpty() ? View.GONE : View.VISIBLE);

        //relative news
        if (newsList != null && !newsList.isEmpty()) {
            viewHolder.relativeNews.setVisibility(View.VISIBLE);
            viewHolder.relativeNews.setRelatvieNewsText("相关新闻");

            // A new helper is made on each bind; the cast requires the context to be an Activity.
            NewsListAdapterHelper helper = new NewsListAdapterHelper((Activity) mContext, ListType.e_type_webview);
            viewHolder.relativeNews.setNewsList(newsList, helper);
        } else {
            // The views from the last list are removed before hiding, so a recycled header does
            // not keep old items.
            viewHolder.relativeNews.removeAllViews();
            viewHolder.relativeNews.setVisibility(View.GONE);
        }

        // set click listener
        viewHolder.unlikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof ReloadListener) {
                    ((ReloadListener) mContext).reload();
                }
            }
        });

        return contentView;
    }

    private String getSourceUrl() {
        VideoNewsInfo videoNewsInfo = (VideoNewsInfo) ((DetailCommentData) dataSource).getNewsInfo();
        String sourceUrl = null;
        if (videoNewsInfo != null && !TextUtils.isEmpty(videoNewsInfo.source_url)) {
            sourceUrl = videoNewsInfo.source_url;
            if (sourceUrl.contains("http://")) {
                sourceUrl = sourceUrl.replace("http://", "");
            }
            if (sourceUrl.contains("https://")) {
                sourceUrl = sourceUrl.replace("https://", "");
            }
        }
        return sourceUrl;
    }

    /**
     * Calls getComment(position) only when the position lies within the list's visible range; does
     * nothing without a list.
     */
    private void notifyItemIfVisible(int position) {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                getComment(position);
            }
        }
    }

    /**
     * Binds the video header, recycling the same way as getMixedContentView but inflating
     * video_mixed_content. The holder is also tagged on the arrow button, so its click handler can
     * reach the row's views from the clicked view alone.
     */
    protected View getHeaderView(View convertView, int viewType) {
        View headerView = getRecycledView(convertView, viewType);
        ViewHolder viewHolder;
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.video_mixed_content, null);
            ThemeUtils.applySkin(headerView);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) headerView.findViewById(R.id.video_title);
            viewHolder.sourceRightView = (TextView) headerView.findViewById(R.id.item_source_right);
            viewHolder.playCountView = (TextView) headerView.findViewById(R.id.play_count);
            viewHolder.sourceUrlView = (TextView) headerView.findViewById(R.id.source_url);
            viewHolder.arrowButton = headerView.findViewById(R.id.arrow_btn);
            viewHolder.contentFromView = (TextView) headerView.findViewById(R.id.content_from);
            viewHolder.relatedVideoLayout = (VideoRelativeLayout) headerView.findViewById(R.id.relative_video);
            viewHolder.commercialContainer = (DetailCommercialContainer) headerView.findViewById(R.id.video_commercial_container);
            viewHolder.gapDivider = headerView.findViewById(R.id.gap_divider);
            viewHolder.commercialGroup = (ViewGroup) headerView.findViewById(R.id.news_container);
            viewHolder.approveView = (ApproveView) headerView.findViewById(R.id.video_approve_view);
            viewHolder.wxMomentWrapper = headerView.findViewById(R.id.wx_moment_wrapper);
            viewHolder.wxFriendWrapper = headerView.findViewById(R.id.wx_friend_wrapper);

            headerView.setTag(R.id.view_holder, viewHolder);
            viewHolder.arrowButton.setTag(R.id.view_holder, viewHolder);
            headerView.setTag(R.id.view_type, viewType);
            headerView.setTag(R.id.use_skin, ThemeUtils.getSkinMode());
        } else {
            viewHolder = (ViewHolder) headerView.getTag(R.id.view_holder);
        }
        if (viewHolder != null && dataSource != null) {
            viewHolder.titleView.setText(((DetailCommentData) dataSource).getTitle());
            viewHolder.sourceRightView.setText(((DetailCommentData) dataSource).getSource());
            viewHolder.playCountView.setText(((DetailCommentData) dataSource).getPlayCount());

            // A footerLoaded value set through setShowHeader(true) is used up here. The source
            // details are hidden and, if they were expanded, the arrow is turned back and the
            // state reset to collapsed.
            if (footerLoaded) {
                footerLoaded = false;
                viewHolder.contentFromView.setVisibility(View.GONE);
                viewHolder.sourceUrlView.setVisibility(View.GONE);
                if (!sourceExpanded) {
                    collapseArrow(viewHolder.arrowButton);
                    sourceExpanded = true;
                }
            }
            // When there is no source url, the text from the previous bind is left in place.
            if (getSourceUrl() != null) {
                viewHolder.sourceUrlView.setText(getSourceUrl());
            }
            // The expand arrow appears only when the SHOW_VIDEO_SOURCE cloud flag is on.
            if (CloudConfig.getBoolean(ConfigKey.SHOW_VIDEO_SOURCE)) {
                viewHolder.arrowButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowButton.setVisibility(View.GONE);
            }
            // A tap opens the full, unstripped source_url in NormalWebActivity whatever the type,
            // and does nothing when the url is empty.
            viewHolder.sourceUrlView.setOnClickListener(new SafeClickListener() {

                @Override
                public void onSafeClick(View v) {
                    VideoNewsInfo videoNewsInfo = (VideoNewsInfo) ((DetailCommentData) dataSource).getNewsInfo();
                    if (type != 1) {
                        if (videoNewsInfo != null && !TextUtils.isEmpty(videoNewsInfo.source_url)) {
                            NormalWebActivity.launch(v.getContext(), videoNewsInfo.source_url, "", false);
                        }
                    } else {
                        if (videoNewsInfo != null && !TextUtils.isEmpty(videoNewsInfo.source_url)) {
                            NormalWebActivity.launch(v.getContext(), videoNewsInfo.source_url, "", false);
                        }
                    }
                }
            });

            viewHolder.arrowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder holder = null;
                    // A missing or wrongly typed tag ends the click without any effect.
                    try {
                        holder = (ViewHolder) v.getTag(R.id.view_holder);
                    } catch (Exception e) {
                    }

                    if (holder == null) {
                        return;
                    }

                    // From collapsed, it shows the url (when present) and the content-from view
                    // and turns the arrow to 180 degrees. From expanded, it hides both and turns
                    // the arrow on to 360 degrees, which looks the same as 0.
                    if (sourceExpanded) {
                        if (holder.sourceUrlView != null) {
                            if (getSourceUrl() != null) {
                                holder.sourceUrlView.setVisibility(View.VISIBLE);
                                holder.sourceUrlView.setText(getSourceUrl());
                            }
                        }
                        if (holder.contentFromView != null) {
                            holder.contentFromView.setVisibility(View.VISIBLE);
                        }
                        expandArrow(v);
                        sourceExpanded = false;
                    } else {
                        if (holder.sourceUrlView != null) {
                            holder.sourceUrlView.setVisibility(View.GONE);
                        }
                        if (holder.contentFromView != null) {
                            holder.contentFromView.setVisibility(View.GONE);
                        }
                        collapseArrow(v);
                        sourceExpanded = true;
                    }
                }
            });

            List<OneNewsInfo> relatedVideoList = ((DetailCommentData) dataSource).getNewsList();
            OneNewsInfo commercialInfo = ((DetailCommentData) dataSource).getCommercialInfo();

            // Here the divider follows the ad, not the related list as in the article header.
            viewHolder.gapDivider.setVisibility(commercialInfo != null ? View.VISIBLE : View.GONE);
            if (commercialInfo != null) {
                viewHolder.commercialContainer.setVisibility(View.VISIBLE);
                viewHolder.commercialContainer.setCommercialInfo(commercialInfo);
            } else {
                viewHolder.commercialContainer.setVisibility(View.GONE);
            }
            if (relatedVideoList != null && relatedVideoList.size() > 0) {
                viewHolder.relatedVideoLayout.setVisibility(View.VISIBLE);
                viewHolder.relatedVideoLayout.setRelatvieNewsText("相关视频");
                if (!relatedVideoList.isEmpty()) {
                    NewsListAdapterHelper newsListAdapterHelper = null;
                    if (newsListAdapterHelper == null) {
                        newsListAdapterHelper = new NewsListAdapterHelper((Activity) mContext, ListType.e_type_webview);
                    }
                    viewHolder.relatedVideoLayout.setNewsList(relatedVideoList, newsListAdapterHelper);
                }
            } else {
                // With no related videos, the layout is cleared and its expanded state reset
                // before it is hidden.
                viewHolder.relatedVideoLayout.removeAllViews();
                viewHolder.relatedVideoLayout.resetExpanded();
                viewHolder.relatedVideoLayout.setVisibility(View.GONE);
            }
            viewHolder.approveView.setAnimationType(1);
            if (dataSource != null && ((DetailCommentData) dataSource).getNewsInfo() != null) {
                OneNewsInfo newsInfo = ((DetailCommentData) dataSource).getNewsInfo();
                boolean isLiked = NewsIdRegistry.contains(newsInfo.getDocID());
                // Uses the same count rule as the article header, so likeCount 7 shows 8 once this
                // device has liked it; nothing is read from Prefs here.
                viewHolder.approveView.setApproveState(isLiked, isLiked ? newsInfo.likeCount + 1 : newsInfo.likeCount);
            } else {
                viewHolder.approveView.setApproveState(false, 0);
            }
            viewHolder.approveView.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {

                @Override
                public void onApproveChecked(ApproveView buttonView, boolean isChecked, int likeCount) {
                    if (dataSource != null && ((DetailCommentData) dataSource).getNewsInfo() != null) {
                        if (isChecked) {
                            NewsIdRegistry.add(((DetailCommentData) dataSource).getNewsInfo().getDocID());
                            ((DetailCommentData) dataSource).sendAppraise("like");
                        } else {
                            NewsIdRegistry.remove(((DetailCommentData) dataSource).getNewsInfo().getDocID());
                            ((DetailCommentData) dataSource).sendAppraise("undolike");
                        }
                    }

                    if (buttonView != null) {
                        buttonView.setApproveState(isChecked, likeCount);
                    }
                }
            });
            // The friend and moment buttons pass 1 and 2 respectively as the first argument of
            // share. shareHelper is only set by the four-argument constructor with an Activity
            // context.
            viewHolder.wxFriendWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSource != null) {
                        shareHelper.share(1, ((DetailCommentData) dataSource).getNewsInfo(), SeNewsApplication.getToken(), 5);
                    }
                }
            });

            viewHolder.wxMomentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSource != null) {
                        shareHelper.share(2, ((DetailCommentData) dataSource).getNewsInfo(), SeNewsApplication.getToken(), 5);
                    }
                }
            });
        }

        return headerView;
    }

    /**
     * Holds the views of both headers; each header fills only its own fields and leaves the others
     * null.
     */
    public static class ViewHolder {
        SearchLabelLayout hotLabel;//热门Tag
        ApproveView approveView; //赞
        public DetailCommercialContainer commercialContainer; //广告
        RelativeNewsLayout relativeNews;
        View gapDivider;
        View unlikeLayout;
        // video header
        TextView titleView;
        TextView sourceRightView;
        TextView playCountView;
        TextView sourceUrlView;
        TextView contentFromView;
        VideoRelativeLayout relatedVideoLayout;
        public ViewGroup commercialGroup;
        View arrowButton;

        View wxFriendWrapper;
        View wxMomentWrapper;
    }

    /**
     * Looks up the tapped label in the detail screen's tags, opens its url and reports the click.
     * It does nothing when the context is not a DetailActivity or the tag is unknown.
     */
    public class LabelClickListener implements LabelAdapter.OnLabelClickListener {
        @Override
        public void onClick(String tag) {
            WebActivity webActivity = null;
            if (mContext instanceof DetailActivity) {
                webActivity = (WebActivity) mContext;
            }
            if (webActivity != null) {
                DetailActivity.Tag tagObj = webActivity.findTagByName(tag);
                if (tagObj != null ) {
                    webActivity.openNormalWeb(tag, tagObj.url);
                    AnalyticsReporter.reportClickTag(AnalyticsReporter.TagClickArea.DetailTagArea, tag, webActivity.getNewsInfo());
                }
            }
        }
    }

    /**
     * Turns the arrow from 0 to 180 degrees over 300 ms.
     */
    public void expandArrow(View view) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "rotation", 0, 180).setDuration(300).start();
        }
    }

    /**
     * Continues from 180 to 360 degrees over 300 ms, ending upright again.
     */
    public void collapseArrow(View view) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "rotation", 180, 360).setDuration(300).start();
        }
    }
}
