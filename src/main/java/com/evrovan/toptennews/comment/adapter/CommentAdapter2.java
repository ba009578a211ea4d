/*
 * Drives a reply list for one main comment, backed by a ReplyListLoader whose items each carry an
 * integer type that picks the row: 0 loading, 1 all loaded, 2 load failed, 3 the main comment, 4 a
 * reply, 5 the no-comment sign. setComment has to run first, because it stores the main comment
 * that row type 3 draws and that addListener, retryLoad and deleteComment pass to the loader or to
 * an event. Loads report back through a CommentCallback that redraws the list and, on error, shows
 * the message as a toast. Like toggles on the main comment and successful reply deletions are
 * posted on the default EventBus as PushConfig and CommentPair events.
 */
package com.evrovan.toptennews.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.CommentIdSet;
import com.evrovan.toptennews.comment.callback.ActionCallback;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.list.ReplyListLoader;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.CommentPair;
import com.evrovan.toptennews.model.PushConfig;

import org.greenrobot.eventbus.EventBus;

public class CommentAdapter2 extends CommentAdapter<ReplyListLoader> {

    /**
     * The comment whose replies are listed; it stays null until setComment runs, and row type 3
     * binds it directly instead of the loader's item at that position.
     */
    private Comment currentComment;

    @Override
    public Object getItem(int position) {
        // Returns the loader's item at the position, or null when there is no loader.
        return getComment(position);
    }

    /**
     * Only MainComment's ordinal is read in this class, for row type 3; rows are otherwise chosen
     * by the loader's numeric types.
     */
    public enum ViewType {
        MainComment,
        Reply,
        NoCommentSign,
        Count,
    }


    public CommentAdapter2(Context context, int textViewResourceId, ReplyListLoader data) {
        super(context, textViewResourceId, data);
    }

    /**
     * Also hands the comment to the loader, so it becomes an item of the list; call this before
     * any load.
     */
    public void setComment(Comment comment) {
        currentComment = comment;
        dataSource.addComment(currentComment);
    }

    /**
     * Shared by retryLoad; both outcomes redraw the list so the loader's loading, failed or loaded
     * rows show, and an error also toasts the message using the application context.
     */
    CommentCallback listener = new CommentCallback() {
        @Override
        public void onResult(int status) {
            notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String msg) {
            notifyDataSetChanged();
            ToastUtils.makeText(SeNewsApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Despite the name, nothing is kept: it asks the loader for the next page of replies to
     * currentComment and reports to the caller's callback instead of the shared one. It does
     * nothing without a loader.
     */
    public void addListener(CommentCallback listener) {
        if (dataSource != null) {
            dataSource.loadRepliesPage(currentComment, listener);
        }
    }

    /**
     * Reloads the replies of currentComment through the shared listener; the retry row of a failed
     * load calls this. Unlike addListener, it does not check for a missing loader.
     */
    public void retryLoad() {
        dataSource.loadReplies(currentComment, listener);
    }

    /**
     * A reply just posted goes first under the main comment as a reply row (type 4); type 3 would
     * draw the main comment again.
     */
    @Override
    public void addComment(Comment comment) {
        super.addComment(comment);
        if (comment != null) {
            // The type is set after the base add, so it replaces any type given there.
            comment.setType(4);
        }
    }

    /**
     * Forwards the comment to the loader's addSpecialComment; nothing is redrawn here.
     */
    public void removeComment(Comment comment) {
        if (dataSource != null) {
            dataSource.addSpecialComment(comment);
        }
    }

    @Override
    public void resetComments() {
        if (dataSource != null) {
            dataSource.reset();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Six types, 0 to 5, matching the cases in getView.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows with no loader or no item are not
        // recycled.
        if (dataSource == null || dataSource.getItem(position) == null) {
            return -1;
        } else if (dataSource.getItem(position) != null) {
            return dataSource.getItem(position).getType();
        }

        return -1;
    }

    @Override
    public Comment getComment(int position) {
        Comment comment = null;
        if (dataSource != null) {
            comment = dataSource.getItem(position);
        }
        return comment;
    }

    @Override
    public int getCount() {
        // Zero rows until a loader is set.
        return dataSource != null ? dataSource.getItemCount() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertedView = null;
        // Needs a loader and a non-null item at this position; getItemViewType guards both, but
        // this line does not.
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
                // The main row binds currentComment rather than the loader's item at this
                // position.
                convertedView = bindCommentView(currentComment, convertView, R.layout.comment_list_item, false, type, position);
                convertedView.setTag(R.id.view_type, ViewType.MainComment.ordinal());
                // The view_type tag ends as the numeric type 3, replacing the ordinal set just
                // above.
                convertedView.setTag(R.id.view_type, type);
                bindApproveState(convertedView, currentComment);
                break;
            case 4:
                convertedView = bindCommentView(getComment(position), convertView, R.layout.comment_list_item, false, type, position);
                // Reply rows hide the reply parts and the bottom like control, and show the top
                // like button instead.
                bindDeletedState(convertedView);
                break;
            case 5:
                // Inflated fresh on every call, ignoring convertView, then themed.
                convertedView = LayoutInflater.from(mContext).inflate(R.layout.no_comment_list_item, null);
                convertedView.setTag(R.id.view_type, type);
                ThemeUtils.applyTheme(convertedView);
                break;
            default:
                // Any type above 5, or a negative one, gets the base class's default row.
                convertedView = createDefaultView();
        }
        return convertedView;
    }

    @Override
    protected void deleteComment(final Comment comment) {
        if (dataSource != null) {
            // The loader's reportComment carries the delete request; the row is removed only on
            // success.
            dataSource.reportComment(comment.getCmtId(), new ActionCallback() {
                @Override
                public void onSuccess() {
                    dataSource.removeCommentById(comment.getCmtId());
                    CommentPair cp = new CommentPair();
                    cp.firstComment = (CommentItem) comment;
                    // The event pairs the removed reply with the main comment and the loader's
                    // pending count; both casts need the comments to be CommentItem instances, or
                    // they throw ClassCastException.
                    cp.value = dataSource.getPendingCount();
                    cp.secondComment = (CommentItem) currentComment;
                    EventBus.getDefault().post(cp);
                    notifyDataSetChanged();
                }

                // On failure the list stays as it was and no message is shown.
                @Override
                public void onFail() {

                }
            });
        }
    }

    @Override
    protected View createLoadFailView(final View convertView, final int type) {
        FooterViewHolder holder = null;
        View view = this.getRecycledView(convertView, type);

        // Only a freshly inflated footer gets a holder and a click listener here; a reused one
        // keeps the listener it got when it was created, which also calls retryLoad.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_load_fail, null);
            holder = new FooterViewHolder();
            holder.retryContainer = (LinearLayout) view.findViewById(R.id.comment_footer_load_fail);
            ThemeUtils.applyTheme(view);
            view.setTag(R.id.view_type, type);
        }

        if (holder != null) {
            holder.retryContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        }

        return view;
    }

    /**
     * Turns a bound comment row into the main-comment layout: text never truncated, divider shown,
     * reply count, replies, delete and top like hidden, bottom like shown and primed from
     * CommentIdSet. It does nothing if the view carries no holder.
     */
    private void bindApproveState(View view, final Comment comment) {
        CommentViewHolder holder = (CommentViewHolder) view.getTag(R.id.view_holder);
        if (holder != null) {
            holder.contentView.setMaxLines(Integer.MAX_VALUE);
            holder.replyDivider.setVisibility(View.VISIBLE);
            holder.replyCountView.setVisibility(View.GONE);
            holder.repliesWrapper.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.approveView.setVisibility(View.GONE);
            holder.approveViewBottom.setVisibility(View.VISIBLE);
            // CommentIdSet is the local record of liked ids; the toggles below update it so the
            // next bind shows the same state.
            boolean hasLiked = CommentIdSet.containsId(comment.getCmtId());
            holder.approveViewBottom.setApproved(hasLiked, comment.getLikeCount());
            holder.approveViewBottom.setApproveCheckedListener(new ApproveView.ApproveCheckedListener() {
                @Override
                public void onApproveChecked(ApproveView approveView, boolean isChecked, int state) {
                    // Broadcast the like state change of this comment
                    PushConfig config = new PushConfig();
                    config.app = comment.getCmtId();
                    config.configType = state;
                    config.configEnabled = isChecked;
                    EventBus.getDefault().post(config);

                    // Checked sends vote 1 and records the id; unchecked sends 0 and drops it. The
                    // local set changes before the vote result arrives.
                    if (isChecked) {
                        onCommentLiked(comment.getCmtId());
                        CommentIdSet.addId(comment.getCmtId());
                        dataSource.voteComment(comment.getCmtId(), 1, new UnlikeCallback());
                    } else {
                        onCommentUnliked(comment.getCmtId());
                        CommentIdSet.removeId(comment.getCmtId());
                        dataSource.voteComment(comment.getCmtId(), 0, new LikeCallback());
                    }
                    if (approveView != null) {
                        // Redraws with the comment's own like count after the handlers above have
                        // run.
                        approveView.setApproved(isChecked, comment.getLikeCount());
                    }
                }
            });
        }
    }


    /**
     * Reply-row counterpart of bindApproveState; it does nothing if the view carries no holder.
     */
    private void bindDeletedState(View view) {
        CommentViewHolder holder = (CommentViewHolder) view.getTag(R.id.view_holder);
        if (holder != null) {
            holder.replyDivider.setVisibility(View.GONE);
            holder.replyCountView.setVisibility(View.GONE);
            holder.repliesWrapper.setVisibility(View.GONE);
            holder.approveViewBottom.setVisibility(View.GONE);
            holder.approveView.setVisibility(View.VISIBLE);
        }
    }
}
