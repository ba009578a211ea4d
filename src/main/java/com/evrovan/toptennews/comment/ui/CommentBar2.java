package com.evrovan.toptennews.comment.ui;

import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.newsdata.NewsDataManager;

/**
 * Binds a detail page's top bar and bottom comment bar to the page: the input opens the
 * composer, the comment button opens the comments, favourite toggles (showing whether the item
 * is a favourite already), share shares the article, more opens the font size panel and close
 * cancels the page.
 */
public class CommentBar2 {
    private CommentBar barView;
    private View topContainer;

    /** The page's flag changes nothing here: the input takes comments on every page with a composer. */
    public void setCommentEnabled(boolean enabled) {
    }

    public void bind(final DetailCommentActivity activity) {
        barView = (CommentBar) activity.findViewById(R.id.comment_bar);
        topContainer = activity.findViewById(R.id.comment_top_bar);
        if (barView != null) {
            barView.setAlreadyFav(NewsDataManager.getInstance().isFavorite(activity.getNewsInfo()));
            barView.getInputView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onLoadMore();
                }
            });
            barView.getFavView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onLoadStateChanged(!barView.isAlreadyFav());
                }
            });
            barView.getShareView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.share(activity.getNewsInfo(), 0);
                }
            });
        }
        View jump = activity.findViewById(R.id.btn_jump_to_comment);
        if (jump != null) {
            jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openCommentList();
                }
            });
        }
        View more = activity.findViewById(R.id.comment_top_more);
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showMoreDialog();
                }
            });
        }
        View close = activity.findViewById(R.id.comment_top_back);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommentListenerRegistry.getInstance().dispatchCancel(activity)) {
                        activity.finish();
                    }
                }
            });
        }
    }

    public CommentBar getBarView() {
        return barView;
    }

    public CommentBar getInputBar() {
        return barView;
    }

    public CommentBar getEditView() {
        return barView;
    }

    /** The top bar, which pages with a picture header fade in as they scroll. */
    public View getActionView() {
        return topContainer;
    }

    public View getTopContainer() {
        return topContainer;
    }

    public View getBottomView() {
        return barView;
    }
}
