/*
 * Adapts the items of a CommentListPresenter into rows of an Android list, picking one of five row
 * kinds (loading, loaded-all and load-failed footers, comment, hot label) from each item's getType
 * value. Small public methods such as onCommentLiked or submitReply forward to the presenter only
 * when it is non-null. getView dispatches by type to create* methods, which reuse a convertView
 * only when its view_type tag matches. Comment rows are bound by bindCommentView, which wires
 * like, delete, reply and long-press handlers. The long-press path shares selectedView,
 * selectedContent, selectedCmtId and selectDialog with menuClickListener, and a static set allows
 * one report per comment id.
 */
package com.evrovan.toptennews.comment.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.dialog.TextSelectDialog;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.base.ui.viewgroup.TextWatcherAdapter;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.CommentIdSet;
import com.evrovan.toptennews.comment.callback.ActionCallback;
import com.evrovan.toptennews.comment.callback.FailCallback;
import com.evrovan.toptennews.comment.callback.ReplyCallback;
import com.evrovan.toptennews.comment.contract.Author;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentReporter;
import com.evrovan.toptennews.comment.list.CommentListPresenter;
import com.evrovan.toptennews.comment.ui.CommentLayoutHelper;
import com.evrovan.toptennews.common.ui.theme.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastCompat;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.detail.comment.CommentListActivity;
import com.evrovan.toptennews.model.CommentPair;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用于评论流的adapter
 */
public class CommentAdapter<T extends CommentListPresenter> extends BaseAdapter {

    /**
     * Used for inflation and resources, and checked with instanceof to choose screen behavior:
     * DetailActivity for range loads, DetailCommentActivity and CommentListActivity in the hot
     * label, CommentReporter on row taps.
     */
    protected Context mContext;
    /**
     * A value of 0 makes loadComments page with loadNextPage. A value of 3 drops the " / " after
     * the time in comment rows. The local variable type in getView shadows this field.
     */
    protected int type;
    /**
     * May be null. The public wrappers check for that, but getView, getCommentCount and the click
     * handlers call it directly, so they need it set.
     */
    protected final T dataSource;
    protected boolean footerLoaded;

    /**
     * Text of the type-4 label row. getView passes this field to createHotLabelView on every bind,
     * so a subclass can assign another label.
     */
    protected String hotLabelText = "热门评论";

    @Override
    public Object getItem(int position) {
        // Delegates to getComment, so it returns null when there is no presenter or no item at
        // that position.
        return getComment(position);
    }

    public CommentAdapter(Context context, int viewType, T dataSource) {
        super();
        this.mContext = context;
        this.type = viewType;
        this.dataSource = dataSource;
    }

    /**
     * 通过id获取评论
     */
    public Comment getCommentById(String cmtid) {
        // Stays null without a presenter; otherwise it is whatever findCommentById yields.
        Comment result = null;
        if (dataSource != null) {
            result = dataSource.findCommentById(cmtid);
        }
        return result;
    }

    public void onCommentDeleted(String cmtid) {
        if (dataSource != null) {
            // Only hands the id to setDocId and does not call notifyDataSetChanged, so any redraw
            // is left to the caller.
            dataSource.setDocId(cmtid);
        }
    }

    public void onCommentReported(String cmtid) {
        if (dataSource != null) {
            // Only passes the id to setDocUrl; there is no redraw here either.
            dataSource.setDocUrl(cmtid);
        }
    }

    /**
     * 更新评论的状态
     */
    public void updateCommentStatus(String cmtid, int status) {
        if (dataSource != null) {
            // status goes unchanged as the second argument of updateReplyCount.
            dataSource.updateReplyCount(cmtid, status);
        }
    }

    /**
     * 给一个评论点赞的后续操作
     */
    public void onCommentLiked(String cmtid) {
        if (dataSource != null) {
            // Changes only the presenter's count. The approve listener in bindCommentView calls
            // this before sending the vote, then redraws the like view itself.
            dataSource.increaseLikeCount(cmtid);
        }
    }

    /**
     * 给一个评论取消点赞的后续操作
     */
    public void onCommentUnliked(String cmtid) {
        if (dataSource != null) {
            // The mirror of onCommentLiked, called by the approve listener when a like is
            // unchecked.
            dataSource.decreaseLikeCount(cmtid);
        }
    }

    public void refreshHotComments() {
        if (dataSource != null) {
            // Raises the presenter's pending count. selectPage lowers it and getPendingCount reads
            // it.
            dataSource.incrementPendingCount();
        }
    }

    public void selectPage(int page) {
        if (dataSource != null) {
            // page is passed straight to reducePendingCount.
            dataSource.reducePendingCount(page);
        }
    }

    public void reloadComments() {
        if (dataSource != null) {
            // Only calls clearCallback. Nothing is reloaded or redrawn here.
            dataSource.clearCallback();
        }
    }

    public void resetComments() {
        if (dataSource != null) {
            // Unlike the other wrappers, this calls notifyDataSetChanged after reset so the list
            // redraws at once. With no presenter, both steps are skipped.
            dataSource.reset();
            notifyDataSetChanged();
        }
    }

    public int getPendingCount() {
        // Falls back to 0 when there is no presenter.
        int result = 0;
        if (dataSource != null) {
            result = dataSource.getPendingCount();
        }
        return result;
    }

    public void loadComments() {
        if (dataSource != null) {
            // Type 0 pages with loadNextPage. Any other type loads by group and item id, but only
            // when the context is a DetailActivity; on any other context nothing loads.
            // commentListener turns the result or error into a redraw.
            if (type == 0) {
                dataSource.loadNextPage(commentListener);
            } else if ((mContext != null) && (mContext instanceof DetailActivity)) {
                DetailActivity activity = (DetailActivity) mContext;
                long grpId = activity.getGroupId();
                long itmId = activity.getItemId2();
                dataSource.loadCommentsByRange(commentListener, grpId, itmId);
            }
        }
    }

    public void addListener(CommentCallback listener) {
        if (dataSource != null) {
            if (type == 0) {
                // Same branching as loadComments but with the caller's callback, so this load
                // triggers notifyDataSetChanged only if that listener calls it.
                dataSource.loadNextPage(listener);
            } else if ((mContext != null) && (mContext instanceof DetailActivity)) {
                DetailActivity activity = (DetailActivity) mContext;
                long grpId = activity.getGroupId();
                long itmId = activity.getItemId2();
                dataSource.loadCommentsByRange(listener, grpId, itmId);
            }
        }
    }

    public void addComment(Comment comment) {
        if (dataSource != null) {
            // The pinned position that indexOfPinnedComment reports is what bindCommentView tags
            // as first_comment. No redraw happens here.
            dataSource.addPinnedComment(comment);
        }
    }

    public void submitReply(String content, String[] images, ReplyCallback replyCallback) {
        if (dataSource != null) {
            // The outcome reaches only replyCallback; the adapter does not redraw here.
            dataSource.sendCommentWithImages(content, images, replyCallback);
        }
    }

    public void submitNestedReply(String parentCmtId, String content, String[] images, ReplyCallback replyCallback) {
        if (dataSource != null) {
            // parentCmtId names the comment being replied to; the outcome goes to replyCallback
            // only.
            dataSource.sendReplyWithImages(parentCmtId, content, images, replyCallback);
        }
    }

    @Override
    public int getCount() {
        // Counts every presenter item, including label and footer rows, since getView reads their
        // kind from the same items. The count is 0 without a presenter.
        int count = 0;
        if (dataSource != null) {
            count = dataSource.getItemCount();
        }
        return count;
    }

    public Comment getComment(int position) {
        Comment comment = null;
        if (dataSource != null) {
            comment = dataSource.getItem(position);
        }
        return comment;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, which fits BaseAdapter's default of hasStableIds returning
        // false.
        return position;
    }

    /**
     * 几种item：
     *  0.正在加载的footer
     *  1.全部加载完毕的footer
     *  2.加载失败的footer
     *  3.评论
     *  4.热门标题
     */
    @Override
    public int getViewTypeCount() {
        // Must cover the kinds 0 to 4 that getView handles, because ListView keeps one recycle
        // pool per kind.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE, so ListView does not recycle a row whose item
        // is null.
        int viewType = -1;
        if (dataSource != null && dataSource.getItem(position) != null) {
            viewType = dataSource.getItem(position).getType();
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // The kind comes from the item itself, so label and footer rows are Comment items with
        // their own type values.
        Comment data = dataSource.getItem(position);
        int type = -1;
        if (data != null) {
            type = data.getType();
        }
        // For example, an item of type 2 goes to createLoadFailView. A null item or an unknown
        // type falls to createDefaultView, which inflates fresh every time.
        switch (type) {
        case 0:
            v = createLoadingView(convertView, type);
            break;
        case 1:
            v = createLoadedAllView(convertView, type);
            break;
        case 2:
            v = createLoadFailView(convertView, type);
            break;
        case 3:
            v = createCommentView(convertView, position, type);
            break;
        case 4:
            v = createHotLabelView(convertView, hotLabelText, type);
            break;
        default:
            v = createDefaultView();
            break;
        }
        return v;
    }

    private int getCommentCount() {
        // No null check; only createHotLabelView calls this.
        return dataSource.getItemCount();
    }

    protected View getRecycledView (View convertView, int type) {
        // Returns convertView only when its view_type tag equals type. For example, a row tagged 3
        // that is offered for type 0 gives null, and the caller inflates a new one. Views without
        // the tag are never reused.
        View valid = convertView;
        if (valid != null) {
            Integer viewObj = (Integer) (valid.getTag(R.id.view_type));
            // The null check must come first, because comparing against a null Integer would throw
            // while unboxing.
            if (viewObj == null || type != viewObj) {
                valid = null;
            }
        }
        return valid;
    }

    // 创建评论流label
    protected View createHotLabelView(View convertView, String labelText, int type) {
        LabelViewHolder viewHolder;
        View v = getRecycledView(convertView, type);
        // A fresh label gets a holder plus view_type and use_skin tags, so later binds can both
        // reuse it and detect a theme change.
        if (null == v) {
            v = LayoutInflater.from(mContext).inflate(R.layout.hot_label, null);
            ThemeUtils.applyTheme(v);
            viewHolder = new LabelViewHolder();
            viewHolder.labelText = (TextView) v.findViewById(R.id.label_text);
            viewHolder.labelIcon = v.findViewById(R.id.label_icon);
            viewHolder.noCommentSign = (FrameLayout) v.findViewById(R.id.no_comment_sign);
            viewHolder.hotCommentHeader = (LinearLayout) v.findViewById(R.id.hot_comment_header);
            v.setTag(R.id.view_holder, viewHolder);
            v.setTag(R.id.view_type, type);
            v.setTag(R.id.use_skin, ThemeUtils.getThemeMode());

            if (ThemeUtils.getThemeMode() == ThemeUtils.ThemeMode.NIGHT_MODE) {
                // Night mode halves the icon's alpha at creation. The check below sets it back to
                // 1.0 if the mode later changes.
                CommonUtils.setAlpha(viewHolder.labelIcon, 0.5f);
            }


        } else {
            // If the holder tag is missing, viewHolder is null and the whole bind below is
            // skipped.
            viewHolder = (LabelViewHolder) v.getTag(R.id.view_holder);
        }
        if (viewHolder != null) {
            ThemeUtils.ThemeMode themeMode = ThemeUtils.getThemeMode();

            // skins
            if (themeMode != (ThemeUtils.ThemeMode) v.getTag(R.id.use_skin)) {
                // use_skin stores the theme mode the row was last styled with. When the global
                // mode differs, the row is restyled and the icon alpha is reset to match.
                v.setTag(R.id.use_skin, themeMode);
                ThemeUtils.refreshTheme(v);
                CommonUtils.setAlpha(viewHolder.labelIcon, themeMode == ThemeUtils.ThemeMode.NIGHT_MODE ? 0.5f : 1.0f);
            }

            viewHolder.labelText.setText(labelText);
            // The icon color is set on every bind, reused rows included.
            viewHolder.labelIcon.setBackgroundColor(mContext.getResources().getColor(R.color.comment_label_recent_color));
            // Fewer than two items shows the sign. For example, a list holding only this label row
            // has a count of 1. The listener is set again on each bind and acts only when the
            // context is a DetailCommentActivity.
            if (getCommentCount() < 2) {
                viewHolder.noCommentSign.setVisibility(View.VISIBLE);
                viewHolder.noCommentSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //带容错的强制转化
                        DetailCommentActivity detailCommentActivity = null;
                        if (mContext instanceof DetailCommentActivity) {
                            detailCommentActivity = (DetailCommentActivity) mContext;
                        }
                        if (detailCommentActivity != null) {
                            detailCommentActivity.onLoadMore();
                        }
                    }
                });
            } else {
                viewHolder.noCommentSign.setVisibility(View.GONE);
            }

            // On CommentListActivity this overrides the visibility set above. With fewer than two
            // items the header is hidden and the sign shown; otherwise the reverse. A null
            // presenter takes the else branch.
            if (mContext instanceof CommentListActivity) {
                if (dataSource != null && dataSource.getItemCount() < 2) {
                    viewHolder.hotCommentHeader.setVisibility(View.GONE);
                    viewHolder.noCommentSign.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.hotCommentHeader.setVisibility(View.VISIBLE);
                    viewHolder.noCommentSign.setVisibility(View.GONE);
                }
            }
        }
        return v;
    }

    protected View createCommentView(View convertView, int position, int type) {
        View v;
        // The view is filtered by type here, and bindCommentView then also checks the class of its
        // holder.
        View valid = getRecycledView(convertView, type);
        Comment comment = getComment(position);
        if (comment != null) {
            v = bindCommentView(comment, valid, R.layout.comment_list_item, true, type, position);
        } else {
            // A null comment inflates the empty layout with no view_type tag, so getRecycledView
            // never reuses it and it is inflated again on each bind.
            v = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item_empty, null);
            ThemeUtils.applyTheme(v);
        }
        return v;
    }

    protected View createLoadingView(View convertView, int type) {
        // The loading and loaded-all footers have no holder. Only the view_type tag is set, which
        // lets them be reused.
        View v = getRecycledView(convertView, type);
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.comment_loading, null);
            ThemeUtils.applyTheme(v);
            v.setTag(R.id.view_type, type);
        }
        return v;
    }

    protected View createLoadedAllView(View convertView, int type) {
        View v = getRecycledView(convertView, type);
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.comment_loaded_all, null);
            ThemeUtils.applyTheme(v);
            v.setTag(R.id.view_type, type);
        }
        return v;
    }

    protected View createLoadFailView(View convertView, int type) {
        View v = getRecycledView(convertView, type);
        // A holder is built only for a freshly inflated footer, so the retry listener is attached
        // once. A reused footer keeps the listener from its creation, and no view_holder tag is
        // stored.
        FooterViewHolder viewHolder = null;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.comment_load_fail, null);
            viewHolder = new FooterViewHolder();
            viewHolder.retryContainer = (LinearLayout) v.findViewById(R.id.comment_footer_load_fail);
            ThemeUtils.applyTheme(v);
            v.setTag(R.id.view_type, type);
        }

        if (viewHolder != null) {
            bindLoadFailFooter(viewHolder);
        }
        return v;
    }

    protected View createDefaultView() {
        return LayoutInflater.from(mContext).inflate(R.layout.comment_default_view, null);
    }

    /**
     * Bind "load_fail" view with viewHolder.
     *
     * @param viewHolder Footer view area
     */
    protected void bindLoadFailFooter(FooterViewHolder viewHolder) {
        // The order matters: the error item is swapped for a load-more item and the list redrawn,
        // so the footer becomes the loading row before loadComments sends the request again.
        viewHolder.retryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataSource.removeErrorItem();
                dataSource.addLoadMoreItem();
                notifyDataSetChanged();
                loadComments();
            }
        });
    }

    public static class FooterViewHolder {
        /**
         * The layout area that acts as the retry button.
         */
        LinearLayout retryContainer;
    }

    // 复制评论到剪贴板
    private void copyToClipboard(Context context, String content) {
        // Needs a context and non-empty text. Empty content copies nothing and shows no toast. The
        // HONEYCOMB check exists because android.content.ClipData and this ClipboardManager
        // arrived in API 11.
        if (context != null && !TextUtils.isEmpty(content)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager;
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipData clip;
                // The first argument is the clip's label; the copied text is content.
                clip = ClipData.newPlainText("bnbk", content);
                if (clip != null) {
                    clipboardManager.setPrimaryClip(clip);
                    ToastCompat.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Static, so every adapter instance in the process shares it. It is created lazily and never
     * cleared here.
     */
    private static Set<String> reportedIds;

    private static boolean markCommentReported(String commentId) {
        // HashSet.add returns false when the id is already present, so the result is true only the
        // first time an id is marked. A null id is also accepted once.
        if (reportedIds == null) {
            reportedIds = new HashSet<>();
        }

        if (reportedIds == null) {
            return false;
        } else {
            return reportedIds.add(commentId);
        }

    }

    /**
     * One listener is shared by every comment row. It always consumes the press.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        /**
         * 长按评论时设置view.isSelected为true，view的背景会变为被选中效果，并弹出复制/举报的dialog
         *
         * @param view 被长按的评论view
         * @return 总是返回true，表示长按事件已被消费
         */
        @Override
        public boolean onLongClick(View view) {
            // Clears the earlier selection first, so at most one row shows as selected.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            // Only an Activity context gets the dialog, because a Dialog needs an activity window.
            // Otherwise the press is consumed and nothing is shown.
            if (view.getContext() != null && view.getContext() instanceof Activity) {
                selectedView = view;
                selectedView.setSelected(true);
                // The dialog is built lazily. menuClickListener sets it to null after each menu
                // choice, so the next press builds a new one. Dismissing without a choice keeps it
                // for reuse.
                if (selectDialog == null) {
                    selectDialog = new TextSelectDialog(view.getContext());
                    selectDialog.setOnMenuClickListener(menuClickListener);
                    //当selectDialog消失时恢复selectedView的未被选中状态
                    selectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (selectedView != null) {
                                selectedView.setSelected(false);
                                selectedView = null;
                            }
                        }
                    });
                }
                // The holder comes from the view_holder tag set by bindCommentView. Content and id
                // are copied now because the menu handler runs later and reads these fields.
                CommentViewHolder holder = (CommentViewHolder) view.getTag(R.id.view_holder);
                selectedContent = holder.comment.getContent();
                selectedCmtId = holder.comment.getCmtId();

                selectDialog.show();
            }
            return true;
        }
    };

    /**
     * Filled by the long-click listener and read or reset by menuClickListener.
     */
    private TextSelectDialog selectDialog;
    private String selectedContent;
    private String selectedCmtId;

    private View selectedView = null;  // 当前被长按选中的评论的view


    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.copy:
                    copyToClipboard(view.getContext(), selectedContent);
                    break;
                case R.id.report:
                    // When offline, a toast is shown and break leaves only the switch, so the
                    // dialog below is still dismissed. The id is not marked, so the single report
                    // is not used up.
                    if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                        ToastCompat.makeText(view.getContext(), "网络连接失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    boolean firstReport = markCommentReported(selectedCmtId);
                    if (firstReport) {
                        // The id is appended without quotes. For example, id 123 gives
                        // {"commentID":123}.
                        StringBuilder builder = new StringBuilder("{\"commentID\":");
                        builder.append(selectedCmtId);
                        builder.append("}");
                        AnalyticsReporter.reportUnpleasantNews(9, builder.toString(), "", "", null);
                        ToastCompat.makeText(view.getContext(), "举报成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastCompat.makeText(view.getContext(), "请勿重复举报", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // After any menu choice the dialog is dismissed and dropped. Its dismiss listener then
            // deselects the row.
            if (selectDialog != null) {
                selectDialog.dismiss();
                selectDialog = null;
            }
        }
    };

    /**
     * The default listener used by loadComments. Both outcomes only refresh the list from the
     * presenter, and their arguments are ignored.
     */
    com.evrovan.toptennews.comment.CommentCallback commentListener = new com.evrovan.toptennews.comment.CommentCallback() {
        @Override
        public void onResult(int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onError(int type, String msg) {
            notifyDataSetChanged();
        }
    };

    /**
     * Bind comment item view with information in {@code comment}.
     */
    public View bindCommentView(final Comment comment, View convertView, int layout, boolean padRightDp, final int viewType, final int position) {
        // A convertView is reused only if its view_holder tag is exactly a CommentViewHolder.
        // Getclass equality means a subclass or any other holder causes a new inflate.
        boolean createNewView = false;
        CommentViewHolder viewHolder = null;
        if (convertView == null) {
            createNewView = true;
        } else {
            if (convertView.getTag(R.id.view_holder) == null ||
                    convertView.getTag(R.id.view_holder).getClass() != CommentViewHolder.class) {
                createNewView = true;
            }  else {
                viewHolder = (CommentViewHolder) convertView.getTag(R.id.view_holder);
            }
        }

        final View current;
        if (createNewView) {
            // A new view records the current theme mode in use_skin for the check at the end. A
            // reused view keeps its old tag.
            current = LayoutInflater.from(mContext).inflate(layout, null);
            ThemeUtils.applyTheme(current);
            current.setTag(R.id.use_skin, ThemeUtils.getThemeMode());
        } else {
            current = convertView;
        }

        // initializing view holder and set content
        if (viewHolder == null) {
            // A holder is built only for a new view. A reused holder keeps its view references.
            viewHolder = new CommentViewHolder();
            viewHolder.userNickView = (TextView) current.findViewById(R.id.user_nick);
            viewHolder.deleteButton = (TextView) current.findViewById(R.id.user_delete);
            viewHolder.userNickView.addTextChangedListener(new TextWatcherAdapter());
            viewHolder.timeView = (TextView) current.findViewById(R.id.comment_time);
            viewHolder.replyCountView = (TextView) current.findViewById(R.id.reply_count_tv);
            viewHolder.contentView = (TextView) current.findViewById(R.id.comment_content);

            viewHolder.replyTipView = (TextView) current.findViewById(R.id.reply_tip);

            viewHolder.avatarView = (SimpleDraweeView) current.findViewById(R.id.user_icon);
            viewHolder.approveView = (ApproveView) current.findViewById(R.id.approve_erea);
            viewHolder.approveViewBottom = (ApproveView) current.findViewById(R.id.approve_erea_bottom);

            viewHolder.repliesWrapper = current.findViewById(R.id.replies_wrapper);

            viewHolder.replyDivider = current.findViewById(R.id.reply_main_comment_divider);
            viewHolder.extraInfoView = current.findViewById(R.id.comment_extra_info);
            int[] replyIds = new int[] {R.id.reply1, R.id.reply2, R.id.reply3};
            // Up to three reply TextViews are looked up. The loop stops at the first missing id,
            // leaving later slots null, and the reply loop treats a null slot as the end.
            for (int i = 0; i < replyIds.length; i++) {
                viewHolder.replyViews[i] = (TextView) current.findViewById(replyIds[i]);
                if (viewHolder.replyViews[i]  == null) {
                    break;
                }
            }

            current.setTag(R.id.view_holder, viewHolder);
            current.setTag(R.id.view_type, viewType);
            // The cast requires the given layout's root to be a ViewGroup.
            ViewGroup layoutRoot = (ViewGroup) current;
            CommentLayoutHelper.adjustPadding(layoutRoot, padRightDp);
        }

        // Set on every bind, true only at the pinned index, so a reused row never carries a stale
        // flag.
        if (null != dataSource && dataSource.indexOfPinnedComment() == position) {
            current.setTag(R.id.first_comment, new Boolean(true));
        } else {
            current.setTag(R.id.first_comment, new Boolean(false));
        }

        // The long-click listener reads holder.comment to get content and id.
        viewHolder.comment = comment;//viewHolder和当前评论绑定

        // Listeners are set again on every bind so they capture this comment, not the one a reused
        // row showed before.
        current.setOnLongClickListener(longClickListener);
        // A tap on the row or its reply count opens the comment's replies on a screen that reports
        // comments (the detail screens).
        View.OnClickListener openReplies = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CommentReporter) {
                    ((CommentReporter) mContext).submitReport("", comment.getCmtId());
                }
            }
        };
        // The row and its reply count share one listener. It acts only when the context implements
        // CommentReporter, passing an empty first argument and the comment id.
        current.setOnClickListener(openReplies);
        viewHolder.replyCountView.setOnClickListener(openReplies);

        //是否本人发布评论 显示删除按钮
        if (comment.getUserPub()) {
            // The delete listener below is always set; this visibility alone decides whether it
            // can be reached.
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(comment);
            }
        });

        // Null author info shows an empty nickname.
        String authName = (comment.getAuthInfo() != null) ? comment.getAuthInfo().getAuthName() : "";
        viewHolder.userNickView.setText(authName);

        viewHolder.contentView.setText(comment.getContent());
        if (viewHolder.contentView instanceof FontSizeAdjustable) {
            ((FontSizeAdjustable)viewHolder.contentView).getAndSizeFontSize();
        }

        //点赞、取消点赞
        boolean liked = CommentIdSet.containsId(comment.getCmtId());
        // The liked state is read from CommentIdSet by id, not from the comment; the count comes
        // from the comment.
        viewHolder.approveView.setApproveState(liked, comment.getLikeCount());
        viewHolder.approveView.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {
            @Override
            public void onApproveChecked(ApproveView view, boolean checked, int count) {
                // Checking raises the local count, records the id and votes with 1. Unchecking
                // does the mirror with 0. Both callbacks do nothing, so a failed vote leaves the
                // local count and the id set as already changed.
                if (checked) {
                    onCommentLiked(comment.getCmtId());
                    CommentIdSet.addId(comment.getCmtId());
                    dataSource.voteComment(comment.getCmtId(), 1, new UnlikeCallback());
                } else {
                    onCommentUnliked(comment.getCmtId());
                    CommentIdSet.removeId(comment.getCmtId());
                    dataSource.voteComment(comment.getCmtId(), 0, new LikeCallback());
                }
                if (view != null) {
                    // The count shown is read back from the comment after the local update, not
                    // from the count argument.
                    view.setApproveState(checked, comment.getLikeCount());
                }
            }
        });

        // 放三条回复
        List<Comment> replies = comment.getReplyList();

        // With a null list the slot views are left as they were. Otherwise each slot is shown or
        // hidden.
        if (replies != null) {
            // Every slot is set, so a reused row shows no line of the comment it held before.
            for (int i = 0; i < viewHolder.replyViews.length && viewHolder.replyViews[i] != null; i++) {
                if (i < replies.size() && replies.get(i) != null) {

                    // htmlEncode makes <, > and & in names or text display literally, so only the
                    // font tag is markup. For example, a<b becomes a&lt;b. String.valueOf turns
                    // null content into "null".
                    String replyAuthor = TextUtils.htmlEncode(String.valueOf(replies.get(i).getAuthInfo() != null
                            ? replies.get(i).getAuthInfo().getAuthName() : ""));
                    String replyContent = TextUtils.htmlEncode(String.valueOf(replies.get(i).getContent()));
                    viewHolder.replyViews[i].setText(Html
                            .fromHtml("<font color='#8995A9'>" + replyAuthor + ": </font>" + replyContent));
                    viewHolder.replyViews[i].setVisibility(View.VISIBLE);
                } else {
                    viewHolder.replyViews[i].setVisibility(View.GONE);
                }
            }
        }

        // The tip shows the comment's total reply count, not the list size. For example, three
        // shown replies can sit under a tip for 12. It appears only when at least one reply
        // exists.
        if (replies != null && replies.size() > 0) {
            // 查看全部评论
            String strReplyTip = String.format(mContext.getResources().getString(R.string.view_total_comments),
                    comment.getReplyCount());
            viewHolder.replyTipView.setText(strReplyTip);
            viewHolder.replyTipView.setVisibility(View.VISIBLE);
            viewHolder.repliesWrapper.setVisibility(View.VISIBLE);
        } else {
            viewHolder.replyTipView.setVisibility(View.GONE);
            viewHolder.repliesWrapper.setVisibility(View.GONE);
        }

        int replyCount = comment.getReplyCount();

        // Converts seconds to milliseconds, for example 90 becomes 90000. The 1000L forces long
        // math, so large values do not overflow int.
        Date time = new Date(comment.getCreateTime() * 1000L);
        if (time != null) {
            String timeStr = CommonUtils.formatTime(time.getTime());
            // This checks the adapter field, not a per-row type. Type 3 shows only the time, and
            // other types add a " / " separator.
            if (this.type == 3) {
                viewHolder.timeView.setText(timeStr);
            } else {
                viewHolder.timeView.setText(timeStr + " / ");
            }
        }

        // Both branches set text, background and padding, so a reused row keeps no style from its
        // last comment. Zero gives a plain label with vertical padding only; for example, 5 gives
        // "5回复" with the drawable and padding on all four sides.
        if (replyCount == 0) {
            viewHolder.replyCountView.setText("回复");
            viewHolder.replyCountView.setBackgroundResource(R.color.white);
            viewHolder.replyCountView.setPadding(0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.reply_count_padding_top),
                    0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.reply_count_padding_bottom)
            );
        } else {
            viewHolder.replyCountView.setText(replyCount + "回复");
            viewHolder.replyCountView.setBackgroundResource(R.drawable.reply_textview_bg);
            viewHolder.replyCountView.setPadding(
                    mContext.getResources().getDimensionPixelSize(R.dimen.reply_count_padding_left),
                    mContext.getResources().getDimensionPixelSize(R.dimen.reply_count_padding_top),
                    mContext.getResources().getDimensionPixelSize(R.dimen.reply_count_padding_right),
                    mContext.getResources().getDimensionPixelSize(R.dimen.reply_count_padding_bottom)
            );
        }

        Author authInfo = comment.getAuthInfo();
        if (authInfo != null) {
            String imageUrl = authInfo.getAuthImage();

            //url为空或者不以http开头时清空头像
            if (imageUrl == null || imageUrl.isEmpty() ||
                    (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://"))) {

                // The avatar is cleared when the URL is null, empty or not http or https, such as
                // a relative path; any other URL is loaded.
                viewHolder.avatarView.setImageURI("");
            } else {
                viewHolder.avatarView.setImageURI(Uri.parse(imageUrl));
            }
        } else {
            viewHolder.avatarView.setImageURI("");
        }
        // handles skin.
        ThemeUtils.ThemeMode themeMode = ThemeUtils.getThemeMode();
        // The row is restyled only when the global mode differs from the mode stored in use_skin.
        if (themeMode != (ThemeUtils.ThemeMode) current.getTag(R.id.use_skin)) {
            ThemeUtils.refreshTheme(current);
            current.setTag(R.id.use_skin, themeMode);
        }

        // The bound comment is kept as a view tag as well as in the holder.
        current.setTag(R.id.comment_info, comment);


        return current;
    }

    /**
     * Holds the label row's views, stored under the view_holder tag.
     */
    private static class LabelViewHolder {
        TextView labelText;
        View labelIcon;
        FrameLayout noCommentSign;
        LinearLayout hotCommentHeader;
    }

    /**
     * One holder per comment row. comment is kept for the long-press menu, and replyViews has
     * three slots to match reply1 to reply3.
     */
    public static class CommentViewHolder {
        Comment comment;
        TextView userNickView;
        TextView timeView;
        TextView replyCountView;
        TextView deleteButton;
        TextView replyTipView;
        TextView contentView;

        SimpleDraweeView avatarView;
        ApproveView approveView;
        ApproveView approveViewBottom;
        View extraInfoView;
        TextView[] replyViews = new TextView[3];
        View replyDivider;
        View repliesWrapper;
    }

    /**
     * 显示删除提示Dialog
     */
    private void showDeleteDialog(final Comment comment) {
        // A new dialog is built on each call. It has a transparent window background and ignores
        // touches outside it.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View parent = LayoutInflater.from(mContext).inflate(R.layout.delete_comment_dialog, null);
        ThemeUtils.applyTheme(parent);
        dialog.setContentView(parent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCanceledOnTouchOutside(false);

        View confirmBtn = parent.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before sending, so it is gone whether or not the delete
                // succeeds.
                dialog.cancel();
                deleteComment(comment);
            }
        });

        View cancelBtn = parent.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * 删除评论
     */
    protected void deleteComment(final Comment comment) {
        if (dataSource != null) {
            // On success the comment is removed locally, a CommentPair is posted on the default
            // EventBus, and the list redraws. On failure the list is left unchanged.
            dataSource.reportComment(comment.getCmtId(), new ActionCallback() {
                @Override
                public void onSuccess() {
                    dataSource.removeCommentById(comment.getCmtId());
                    EventBus.getDefault().post(new CommentPair());
                    notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * A no-op callback. bindCommentView passes it when a like is removed, so vote outcomes are
     * ignored.
     */
    protected static class LikeCallback implements FailCallback {

        @Override
        public void onSuccess() {
            // nothing
        }

        @Override
        public void onFail() {
            //nothing
        }
    }

    /**
     * A no-op callback. bindCommentView passes it when a like is added.
     */
    protected static class UnlikeCallback implements FailCallback {

        @Override
        public void onSuccess() {
            // nothing
        }

        @Override
        public void onFail() {
            //nothing
        }
    }

}
