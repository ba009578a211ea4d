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
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.comment.adapter.CommentAdapter;
import com.evrovan.toptennews.common.ui.listener.SafeClickListener;
import com.evrovan.toptennews.common.ui.skin.ThemeUtils;
import com.evrovan.toptennews.detail.NewsIdRegistry;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.relativenews.VideoRelativeLayout;
import com.evrovan.toptennews.share.ShareHelper;

import java.util.List;

/**
 * Comment adapter for the video detail page. Position 0 is a video header; every other position
 * maps to the base adapter's position minus one. The header's state lives in DetailCommentData.
 */
public class DetailCommentAdapter<T extends DetailCommentData> extends CommentAdapter<T> {
    private final ListView mListView;
    /**
     * Despite its name, true means the source rows are hidden, and the next arrow tap shows them.
     * False means they are shown, and the next tap hides them.
     */
    private boolean sourceExpanded = true;
    private ShareHelper shareHelper;

    public DetailCommentAdapter(Context context, int type, ListView listView, T dataSource) {
        super(context, type, dataSource);
        mListView = listView;
        // shareHelper is only created from an Activity context; for any other context it stays
        // null.
        if (context instanceof Activity) {
            shareHelper = ShareHelper.from((Activity) context);
        }
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public void setTitle(String title) {
        ((DetailCommentData) dataSource).setTitle(title);
        refresh();
    }

    /**
     * This sets a one-shot flag. The next header bind hides the source rows, turns the arrow back
     * if it was open, and clears the flag.
     */
    public void setShowHeader(boolean value) {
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

    public void clearData() {
        ((DetailCommentData) dataSource).reloadComments();
    }

    @Override
    public int getViewTypeCount() {
        // The header uses type 5. ListView needs every type in the range 0 to count-1, so the base
        // adapter's types must stay within 0 to 4.
        return 6;
    }

    // Position 0 holds the video header; the comments follow it.
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 5;
        } else {
            // The shift by one makes list position 1 the base adapter's position 0.
            return super.getItemViewType(position - 1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return getHeaderView(convertView, 5);
        } else {
            return super.getView(position - 1, convertView, parent);
        }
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
     * Acts only when the position is between the first and last visible rows, inclusive. Does
     * nothing when no ListView was given.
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
     * Builds or rebinds the header. A recycled view brings its holder from the view_holder tag;
     * otherwise the layout is inflated, skinned and tagged.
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
            viewHolder.newsContainer = (ViewGroup) headerView.findViewById(R.id.news_container);
            viewHolder.approveView = (ApproveView) headerView.findViewById(R.id.video_approve_view);
            viewHolder.wxMomentWrapper = headerView.findViewById(R.id.wx_moment_wrapper);
            viewHolder.wxFriendWrapper = headerView.findViewById(R.id.wx_friend_wrapper);

            headerView.setTag(R.id.view_holder, viewHolder);
            // The arrow carries the holder as well, because its click listener only gets the arrow
            // view and returns early when the tag is missing.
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

            // This resets the source rows to hidden once after setShowHeader(true). The arrow is
            // rotated back only if it was left open, so it is never turned twice.
            if (footerLoaded) {
                footerLoaded = false;
                viewHolder.contentFromView.setVisibility(View.GONE);
                viewHolder.sourceUrlView.setVisibility(View.GONE);
                if (!sourceExpanded) {
                    collapseArrow(viewHolder.arrowButton);
                    sourceExpanded = true;
                }
            }
            if (getSourceUrl() != null) {
                // The text is refreshed on every bind, even while hidden, so a later expand shows
                // the current URL.
                viewHolder.sourceUrlView.setText(getSourceUrl());
            }
            if (CloudConfig.getBoolean(ConfigKey.SHOW_VIDEO_SOURCE)) {
                viewHolder.arrowButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.arrowButton.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and reads the news info when clicked. It
            // opens the full source_url, scheme included, not the shortened text. It does nothing
            // for an empty URL.
            viewHolder.sourceUrlView.setOnClickListener(new SafeClickListener() {

                @Override
                public void onSafeClick(View v) {
                    VideoNewsInfo videoNewsInfo = (VideoNewsInfo) ((DetailCommentData) dataSource).getNewsInfo();
                    if (type != 1) {
                        if (videoNewsInfo != null && !TextUtils.isEmpty(videoNewsInfo.source_url)) {
                            NormalWebActivity.b(v.getContext(), videoNewsInfo.source_url, "", false);
                        }
                    } else {
                        if (videoNewsInfo != null && !TextUtils.isEmpty(videoNewsInfo.source_url)) {
                            NormalWebActivity.b(v.getContext(), videoNewsInfo.source_url, "", false);
                        }
                    }
                }
            });

            viewHolder.arrowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder holder = null;
                    try {
                        holder = (ViewHolder) v.getTag(R.id.view_holder);
                    } catch (Exception e) {
                    }

                    if (holder == null) {
                        return;
                    }

                    // The arrow toggles both rows together. The URL row is only shown when a
                    // source URL exists, while the content-from row is always shown.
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

            // The gap divider appears only together with the commercial container.
            viewHolder.gapDivider.setVisibility(commercialInfo != null ? View.VISIBLE : View.GONE);
            if (commercialInfo != null) {
                viewHolder.commercialContainer.setVisibility(View.VISIBLE);
                viewHolder.commercialContainer.setCommercialInfo(commercialInfo);
            } else {
                viewHolder.commercialContainer.setVisibility(View.GONE);
            }
            // A missing or empty list removes the old rows and resets expansion before hiding the
            // layout, so no stale videos stay in a recycled header.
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
                viewHolder.relatedVideoLayout.removeAllViews();
                viewHolder.relatedVideoLayout.resetExpanded();
                viewHolder.relatedVideoLayout.setVisibility(View.GONE);
            }
            viewHolder.approveView.setAnimationType(1);
            if (dataSource != null && ((DetailCommentData) dataSource).getNewsInfo() != null) {
                OneNewsInfo newsInfo = ((DetailCommentData) dataSource).getNewsInfo();
                boolean isLiked = NewsIdRegistry.contains(newsInfo.getDocID());
                // A doc ID in NewsIdRegistry counts as liked, so one is added to the stored count.
                // For example, likeCount 10 shows as 11 when liked and 10 when not.
                viewHolder.approveView.setApproveState(isLiked, isLiked ? newsInfo.likeCount + 1 : newsInfo.likeCount);
            } else {
                viewHolder.approveView.setApproveState(false, 0);
            }
            viewHolder.approveView.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {

                @Override
                public void onApproveChecked(ApproveView buttonView, boolean isChecked, int likeCount) {
                    // The registry is updated before the appraisal is sent. The button then shows
                    // the state and count that ApproveView passed in, even without news info.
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
            viewHolder.wxFriendWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSource != null) {
                        // The friend wrapper shares with target 1 and the moment wrapper with
                        // target 2. Both pass the same trailing value, 5.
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

    public static class ViewHolder {
        TextView titleView;
        TextView sourceRightView;
        TextView playCountView;
        TextView sourceUrlView;
        TextView contentFromView;
        View gapDivider;
        VideoRelativeLayout relatedVideoLayout;
        public DetailCommercialContainer commercialContainer;
        public ViewGroup newsContainer;
        View arrowButton;
        ApproveView approveView;

        View wxFriendWrapper;
        View wxMomentWrapper;
    }

    public void expandArrow(View view) {
        if (view != null) {
            // Rotates 0 to 180 degrees over 300 ms.
            ObjectAnimator.ofFloat(view, "rotation", 0, 180).setDuration(300).start();
        }
    }

    public void collapseArrow(View view) {
        if (view != null) {
            // Ends at 360 degrees, which looks the same as 0, so the next expand starts from the
            // same visible position.
            ObjectAnimator.ofFloat(view, "rotation", 180, 360).setDuration(300).start();
        }
    }
}
