/*
 * Shows the news items the signed-in user has commented on, fed by a CommentListLoader whose items
 * each carry an integer type: 0 loading, 1 all loaded, 2 load failed, 3 a commented news row. A
 * type 3 row shows the news title, the comment text and time, the news image, and the current
 * user's nickname and avatar, and a tap opens the article, video or picture collection. Paging
 * goes through loadMore with a callback that redraws the list and toasts errors. The retry footer
 * swaps its error row for a loading row before asking again.
 */
package com.evrovan.toptennews.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.base.ui.viewgroup.TextWatcherAdapter;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.list.CommentListLoader;
import com.evrovan.toptennews.common.ui.theme.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.detail.NewsDetailNavigator;
import com.evrovan.toptennews.detail.web.WebDetailBuilder;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.RecycleNewsCache;
import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.Date;

public class CommentedNewsAdapter extends CommentAdapter<CommentListLoader> {
    @Override
    public Object getItem(int position) {
        // Returns the loader's item at the position, or null when there is no loader.
        return getComment(position);
    }

    public CommentedNewsAdapter(Context context, int textViewResourceId, CommentListLoader data) {
        super(context, textViewResourceId, data);
    }

    @Override
    public void resetComments() {
        // Clears the loader's items and redraws; it does nothing without a loader.
        if (dataSource != null) {
            dataSource.reset();
            notifyDataSetChanged();
        }
    }

    /**
     * Asks the loader for the next page with its own callback: both outcomes redraw so the
     * loader's footer rows show, and an error also toasts the message.
     */
    public void registerDataListener() {
        if (dataSource != null) {
            dataSource.loadMore(new CommentCallback() {
                @Override
                public void onResult(int status) {
                    notifyDataSetChanged();
                }

                @Override
                public void onError(int errorCode, String msg) {
                    notifyDataSetChanged();
                    ToastUtils.makeText(SeNewsApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Runs the same load with a callback the caller supplies; nothing is kept beyond this one
     * request.
     */
    public void addListener(CommentCallback listener) {
        if (dataSource != null) {
            dataSource.loadMore(listener);
        }
    }


    @Override
    public int getViewTypeCount() {
        // Four types, 0 to 3, matching the cases in getView.
        return 4;
    }

    @Override
    public int getCount() {
        return dataSource != null ? dataSource.getItemCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike CommentAdapter2, this does not guard against a null item at the position.
        return dataSource != null ? dataSource.getItem(position).getType() : -1;
    }

    @Override
    public Comment getComment(int position) {
        return dataSource != null ? dataSource.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertedView = null;
        // Needs a loader and an item at the position; the item's type picks the row builder.
        int type = dataSource.getItem(position).getType();
        switch (type) {
            case 0:
                convertedView = createLoadingView(convertView, type);
                break;
            case 1:
                convertedView = createLoadedAllView(convertView, type);
                break;
            case 2:
                convertedView = createLoadFailView(convertView, type);
                break;
            case 3:
                convertedView = createCommentView(convertView, position, type);
                break;
        }
        return convertedView;
    }

    @Override
    protected View createCommentView(View convertView, int position, final int type) {
        // A reused view may still lack a holder, so a holder is built whenever the tag yields
        // none, whether the view is new or reused.
        View view = getRecycledView(convertView, type);

        ViewHolder holder = null;

        if (view != null) {
            holder = (ViewHolder) view.getTag(R.id.view_holder);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.commented_news_list_item, null);
        }

        if (holder == null) {
            holder = new ViewHolder();
            holder.titleView = (StateTextView) view.findViewById(R.id.news_title);
            // Keeps the title's layout params from the layout file so a row with an image can
            // restore them after a row without one has replaced them.
            holder.titleLayoutParams = holder.titleView.getLayoutParams();
            holder.contentView = (TextView) view.findViewById(R.id.comment_content);
            holder.nickView = (TextView) view.findViewById(R.id.user_nick);
            holder.nickView.addTextChangedListener(new TextWatcherAdapter());
            holder.timeView = (TextView) view.findViewById(R.id.comment_time);
            holder.avatarView = (SimpleDraweeView) view.findViewById(R.id.user_icon);
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.commented_news_img);
            holder.titleView.setRead(false);
            view.setTag(R.id.view_holder, holder);
            view.setTag(R.id.view_type, type);
        }

        // Read fresh on each bind; it is null when there is no loader, which takes the clearing
        // branch.
        Comment comment = getComment(position);
        // Rows missing a document URL or title skip all binding below; a reused view has its
        // texts, image and click target cleared instead.
        if (comment != null && !TextUtils.isEmpty(comment.getDocUrl()) && !TextUtils.isEmpty(comment.getTitle())) {
            // Removed articles show a placeholder title and are not clickable
            boolean isRecycled = RecycleNewsCache.getInstance().isRecycled(comment.getDocUrl(), false);
            if (isRecycled) {
                holder.titleView.setText("文章已删除");
            } else {
                holder.titleView.setText(comment.getTitle());
            }
            if (holder.titleView instanceof FontSizeAdjustable) {
                ((FontSizeAdjustable) holder.titleView).getAndSizeFontSize();
            }
            holder.contentView.setText(comment.getContent());
            if (holder.contentView instanceof FontSizeAdjustable) {
                ((FontSizeAdjustable) holder.contentView).getAndSizeFontSize();
            }
            // Nickname and avatar come from the signed-in user, not from the comment, so every row
            // shows the same person; with no user signed in, a reused view keeps the previous
            // row's values.
            UserInfo userInfo = SogouPassport.getInstance().getUserInfo();
            if (userInfo != null) {
                holder.nickView.setText(userInfo.getNickName());
                holder.avatarView.setImageURI(Uri.parse(userInfo.getAvatarUrl()));
            }
            // Worked case: a row without an image gives the title MATCH_PARENT by WRAP_CONTENT
            // params; if that view is later reused for a row with an image, the saved params from
            // the layout are put back.
            if (!TextUtils.isEmpty(comment.getDocImage())) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageURI(comment.getDocImage());
                holder.titleView.setLayoutParams(holder.titleLayoutParams);
            } else {
                holder.imageView.setVisibility(View.GONE);
                FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                holder.titleView.setLayoutParams(localLayoutParams);
            }

            // getCreateTime is in seconds; multiplying by 1000 gives milliseconds, so 1,500 s
            // becomes 1,500,000 ms, and the long literal keeps the product in long arithmetic.
            Date date = new Date(comment.getCreateTime() * 1000L);
            if (comment != null) {
                holder.timeView.setText(CommonUtils.formatTime(date.getTime()));
            }

            // The click handler reads the comment from this tag instead of capturing it, so a
            // reused view opens the row it shows now.
            view.setTag(R.id.comment_info, comment);
            if (isRecycled) {
                view.setClickable(false);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Comment comment = (Comment) v.getTag(R.id.comment_info);
                        if (comment != null) {
                            // The doc type picks the screen: article opens a web detail with a
                            // fixed source label, while video and tuji go through
                            // NewsDetailNavigator as Video and PicCollection; any other type does
                            // nothing. mContext must be an Activity for the two casts.
                            if (TextUtils.equals(comment.getDocType(), "article")) {
                                WebDetailBuilder builder = new WebDetailBuilder();
                                builder.setUrl(comment.getDocUrl()).setDocId(comment.getDocId()).setSource("我评论过的新闻").setTitle(comment.getTitle()).open(mContext);
                            } else if (TextUtils.equals(comment.getDocType(), "video")) {
                                VideoNewsInfo videoNewsInfo = new VideoNewsInfo();
                                videoNewsInfo.url = comment.getDocUrl();
                                videoNewsInfo.docID = comment.getDocId();
                                videoNewsInfo.title = comment.getTitle();
                                videoNewsInfo.articleType = OneNewsInfo.ArticleType.Video;
                                NewsDetailNavigator.open((Activity) mContext, videoNewsInfo);
                            } else if (TextUtils.equals(comment.getDocType(), "tuji")) {
                                OneNewsInfo oneNewsInfo = new OneNewsInfo();
                                oneNewsInfo.url = comment.getDocUrl();
                                oneNewsInfo.docID = comment.getDocId();
                                oneNewsInfo.title = comment.getTitle();
                                oneNewsInfo.articleType = OneNewsInfo.ArticleType.PicCollection;
                                NewsDetailNavigator.open((Activity) mContext, oneNewsInfo);
                            }
                        }
                    }
                });
            }
        } else {
            // Nickname and avatar are not cleared here; clearing the tag makes an earlier click
            // listener find no comment and do nothing.
            holder.titleView.setText("");
            holder.contentView.setText("");
            holder.timeView.setText("");
            holder.imageView.setVisibility(View.GONE);
            view.setTag(R.id.comment_info, null);
        }
        // The theme is applied on every bind, in both branches.
        ThemeUtils.applyTheme(view);
        return view;
    }

    @Override
    protected void bindLoadFailFooter(FooterViewHolder holder) {
        // Retry replaces the error row with a loading row and redraws before the request, so the
        // footer shows progress while the page loads.
        holder.retryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSource.removeErrorItem();
                dataSource.addLoadMoreItem();
                notifyDataSetChanged();
                registerDataListener();
            }
        });
    }

    /**
     * Per-row view cache stored under the view_holder tag; titleLayoutParams holds the title's
     * params from the layout.
     */
    private class ViewHolder {
        StateTextView titleView;
        ViewGroup.LayoutParams titleLayoutParams;
        TextView contentView;
        TextView nickView;
        SimpleDraweeView avatarView;
        TextView timeView;
        SimpleDraweeView imageView;
    }
}
