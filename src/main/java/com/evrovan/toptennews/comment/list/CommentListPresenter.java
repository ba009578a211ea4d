/*
 * Holds one document's comment list for display and drives its loading. The list mixes server
 * comments, tagged TYPE_NORMAL, with marker rows for load-more, no-data, error and end, all in one
 * List so a view can read rows through getItemCount and getItem. Two load paths fill it:
 * loadNextPage pages by cursor and offset through api.postComment, and loadCommentsByRange pages
 * by a time window through fetchCommentList; each async callback swaps marker rows, merges new
 * comments by id, updates the paging fields and then notifies the CommentCallback. The loading and
 * noMore flags stop overlapping or useless requests, and reset clears everything for reuse.
 */
package com.evrovan.toptennews.comment.list;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.callback.ActionCallback;
import com.evrovan.toptennews.comment.callback.CommentPageCallback;
import com.evrovan.toptennews.comment.callback.FailCallback;
import com.evrovan.toptennews.comment.callback.ListCallback;
import com.evrovan.toptennews.comment.callback.ReplyCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentApi;
import com.evrovan.toptennews.comment.contract.CommentPage;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表presenter.
 */

public class CommentListPresenter {

    /**
     * Row kinds stored through setType; real comments get TYPE_NORMAL, and the other four mark
     * load-more, no-data, error and end rows in the same list.
     */
    public static final int TYPE_LOAD_MORE = 0;
    public static final int TYPE_NO_DATA = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_NORMAL = 3;
    public static final int TYPE_END = 4;

    protected int type;
    /**
     * Offset for the next cursor request, taken from the last good page; the range path instead
     * adds one per load that added rows.
     */
    protected int mOffset;
    protected String mDocId;
    protected String mDocUrl;
    /**
     * Cursor sent with the next cursor request, replaced by each good page.
     */
    protected String lastCmtId = "0";
    /**
     * Total comment count as last reported by the server, adjusted locally when comments are
     * pinned or removed.
     */
    protected int pendingCount;
    /**
     * Real comments and marker rows in display order.
     */
    protected List<Comment> comments;
    /**
     * True while a request is in flight; both load paths return early while it is set.
     */
    protected boolean loading = false;
    /**
     * Set once the server has no more comments; both load paths return early until reset clears
     * it.
     */
    protected boolean noMore = false;

    protected CommentApi api;

    private CommentCallback callback;

    /**
     * Leaves the document id and url null, so setDocId and setDocUrl must run before loadNextPage
     * or the send, vote and report calls.
     */
    public CommentListPresenter(int type, CommentApi api) {
        this.type = type;
        this.api = api;
        this.comments = new ArrayList<>();
    }

    public CommentListPresenter(int type, String docId, String docUrl, CommentApi api) {
        this.type = type;
        mDocId = docId;
        mDocUrl = docUrl;
        this.api = api;
        this.comments = new ArrayList<>();
    }

    public void setDocId(String docId) {
        mDocId = docId;
    }

    public void setDocUrl(String docUrl) {
        mDocUrl = docUrl;
    }

    /**
     * Each add*Item method appends a marker row unless the last row already has that type, so
     * repeated failures or reloads never stack identical markers; the result says whether a row
     * was added.
     */
    public boolean addEndItem() {
        if (getLastItemType() == TYPE_END) {
            return false;
        }
        CommentItem end = new CommentItem();
        end.setType(TYPE_END);
        comments.add(end);
        return true;
    }

    public boolean addLoadMoreItem() {
        if (getLastItemType() == TYPE_LOAD_MORE) {
            return false;
        }
        CommentItem loadMore = new CommentItem();
        loadMore.setType(TYPE_LOAD_MORE);
        comments.add(loadMore);
        return true;
    }

    public boolean addErrorItem() {
        if (getLastItemType() == TYPE_ERROR) {
            return false;
        }
        CommentItem errorItem = new CommentItem();
        errorItem.setType(TYPE_ERROR);
        comments.add(errorItem);
        return true;
    }

    /**
     * Also skipped after an end row: when a first load returns nothing, the end row goes in, this
     * call then sees it last and adds nothing, leaving just [end].
     */
    public boolean addNoDataItem() {
        if (getLastItemType() == TYPE_NO_DATA || getLastItemType() == TYPE_END) {
            return false;
        }

        CommentItem noDataItem = new CommentItem();
        noDataItem.setType(TYPE_NO_DATA);
        comments.add(noDataItem);
        return true;
    }

    /**
     * 返回最后一项的状态
     */
    public int getLastItemType() {
        if (comments != null && comments.size() > 0) {
            Comment item = comments.get(comments.size() - 1);
            if (item != null) {
                return item.getType();
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first TYPE_NORMAL row, or -1 when there is none; when the first
     * load started from an empty list, the end row sits at 0, so the result is 1.
     */
    public int indexOfPinnedComment() {
        if (comments != null) {
            for (int i = 0; i < comments.size(); i++) {
                Comment item = comments.get(i);
                if (item != null && item.getType() == TYPE_NORMAL) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Only the last row is checked, since marker rows are appended at the tail; true means a
     * load-more row was removed, which loadCommentsByRange uses to decide on its callback.
     */
    protected boolean removeLoadMoreItem() {
        if (comments != null && comments.size() > 0) {
            Comment item = comments.get(comments.size() - 1);
            if (item != null && item.getType() == TYPE_LOAD_MORE) {
                comments.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Same tail-only check for an error row, so a good cursor load clears the error row left by an
     * earlier failure.
     */
    public boolean removeErrorItem() {
        if (comments != null && comments.size() > 0) {
            Comment item = comments.get(comments.size() - 1);
            if (item != null && item.getType() == TYPE_ERROR) {
                comments.remove(item);
                return true;
            }
        }
        return false;
    }


    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }


    /**
     * Counts marker rows as well as comments, so a view reading through this and getItem shows
     * them as rows.
     */
    public int getItemCount() {
        int size = 0;
        if (comments != null) {
            size = comments.size();
        }
        Log.d("devuser", "size = " + size);
        return size;
    }

    /**
     * Null when position is at or past the end.
     */
    public Comment getItem(int position) {
        if (comments != null && position < comments.size()) {
            return comments.get(position);
        }
        return null;
    }

    /**
     * Linear scan by comment id; TextUtils.equals compares null ids without throwing.
     */
    public Comment findCommentById(String cmtId) {
        if (comments != null) {
            for (Comment thisItem : comments) {
                if (TextUtils.equals(thisItem.getCmtId(), cmtId)) {
                    return thisItem;
                }
            }
        }
        return null;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Tags the comment as a normal row and inserts it at index 1, just below the first row, and
     * pendingCount rises by one; nothing is inserted into an empty list.
     */
    public void addPinnedComment(Comment comment) {
        if (comment != null && comments != null) {
            comment.setType(TYPE_NORMAL);
            if (comments.size() > 0) {
                comments.add(1, comment);
            }
        }

        incrementPendingCount();
    }

    /**
     * Inserts at index 1 like addPinnedComment, but tags the comment TYPE_END.
     */
    public void addSpecialComment(Comment comment) {
        if (comment != null && comments != null) {
            comment.setType(TYPE_END);
            if (comments.size() > 0) {
                comments.add(1, comment);
            }
        }

        incrementPendingCount();
    }

    /**
     * Lowers pendingCount by the comment plus its replies: 3 replies removes 4, none removes 1.
     * The loop breaks right after remove, so the for-each iterator is never advanced over the
     * changed list.
     */
    public void removeCommentById(String cmtId) {
        if (comments == null) {
            return;
        }
        for (Comment item : comments) {
            if (TextUtils.equals(item.getCmtId(), cmtId)) {
                int deleteReplyCount = item.getReplyCount();
                reducePendingCount(deleteReplyCount > 0 ? deleteReplyCount + 1 : 1);

                comments.remove(item);
                break;
            }
        }
    }

    /**
     * Deduplicates by comment id; both load paths call it so a row already present is not added
     * again. A null comment gives false.
     */
    public boolean containsComment(Comment comment) {
        if (comment != null) {
            String targetId = comment.getCmtId();

            for (Comment item : comments) {
                if (item != null && TextUtils.equals(item.getCmtId(), targetId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void incrementPendingCount() {
        pendingCount++;
    }

    /**
     * Clamps at zero: with pendingCount 2, reducePendingCount(5) leaves 0 rather than -3.
     */
    public void reducePendingCount(int count) {
        pendingCount = pendingCount - count < 0 ? 0 : pendingCount - count;
    }

    /**
     * Overwrites the reply count of the first row with this id and leaves pendingCount alone;
     * nothing happens when no row matches.
     */
    public void updateReplyCount(String cmtId, int replyCount) {
        if (comments == null) {
            return;
        }
        for (Comment item : comments) {
            if (TextUtils.equals(item.getCmtId(), cmtId)) {
                item.setReplyCount(replyCount);
                break;
            }
        }
    }

    public void increaseLikeCount(String cmtId) {
        if (comments == null) {
            return;
        }
        for (Comment item : comments) {
            if (TextUtils.equals(item.getCmtId(), cmtId)) {
                item.setLikeCount(item.getLikeCount() + 1);
                break;
            }
        }
    }

    /**
     * Clamps at zero, so a like count of 0 stays 0.
     */
    public void decreaseLikeCount(String cmtId) {
        if (comments == null) {
            return;
        }
        for (Comment item : comments) {
            if (TextUtils.equals(item.getCmtId(), cmtId)) {
                item.setLikeCount(item.getLikeCount() - 1 < 0 ? 0 : item.getLikeCount() - 1);
                break;
            }
        }
    }

    /**
     * Returns the presenter to its constructed state for another document: paging values, flags,
     * doc id and url, and every row including markers; lastCmtId goes back to "0", the value a new
     * presenter starts with.
     */
    public void reset() {
        mOffset = 0;
        pendingCount = 0;
        noMore = false;

        loading = false;

        mDocId = null;
        mDocUrl = null;
        lastCmtId = "0";

        if (comments != null) {
            comments.clear();
        }
    }

    /**
     * Requests one cursor page through api.postComment and merges it into the list; the result
     * arrives later, and both callback branches clear loading first so the next call is not
     * blocked.
     */
    protected void loadComments(String docId,
                                String docUrl,
                                String lastCmtId,
                                int count,
                                int offset,
                                final CommentCallback pageCallback) {
        // 不重复请求
        if (loading || noMore) {
            return;
        }
        loading = true;
        // Start time for the duration sent to reportGetCommentTime once the page arrives.
        final long startTime = System.currentTimeMillis();
        AnalyticsReporter.reportGetCommentAction();
        if (api != null) {
            api.postComment(docId,
                    docUrl,
                    lastCmtId,
                    count,
                    offset,
                    new CommentPageCallback() {
                        @Override
                        public void onPageLoaded(CommentPage commentPage) {
                            loading = false;
                            // Drop a trailing load-more row, then a trailing error row, before
                            // anything is appended; each removal looks only at the current last
                            // row.
                            removeLoadMoreItem();
                            removeErrorItem();
                            AnalyticsReporter.reportGetCommentTime(System.currentTimeMillis() - startTime);
                            // On the first load the end row goes in before any comment, so it
                            // stays at index 0 and comments follow it.
                            if (comments != null && comments.size() == 0) {
                                addEndItem();
                            }

                            // A null page or a null comment list gets the error row and is
                            // reported as a network error.
                            if (commentPage != null && commentPage.getComments() != null) {
                                // A nonzero status counts as failure: an error row is added and
                                // the server message forwarded, while lastCmtId, mOffset and
                                // pendingCount keep their old values, so the next call asks for
                                // the same page.
                                if (commentPage.getStatus() != 0) {
                                    addErrorItem();

                                    // 执行回调
                                    if (pageCallback != null) {
                                        pageCallback.onError(commentPage.getStatus(), commentPage.getMessage());
                                    }
                                    return;
                                }

                                // Save the server's cursor and offset for the next loadNextPage,
                                // and take the server total as the pending count.
                                CommentListPresenter.this.lastCmtId = commentPage.getLastCmtId();
                                CommentListPresenter.this.mOffset = commentPage.getOffset();
                                pendingCount = commentPage.getTotalCount();

                                // Rows already present by id are skipped; each new comment is
                                // tagged TYPE_NORMAL so it counts as a real row.
                                for (Comment comment : commentPage.getComments()) {
                                    if (!containsComment(comment)) {
                                        comment.setType(TYPE_NORMAL);
                                        comments.add(comment);
                                    }
                                }

                                // 加载更多
                                if (commentPage.hasMore()) {
                                    addLoadMoreItem();

                                } else {    // 没有更多评论
                                    addNoDataItem();
                                    // From here every later loadComments and loadCommentsByRange
                                    // call returns at once until reset.
                                    noMore = true;
                                }

                                // 执行回调
                                if (pageCallback != null) {
                                    // onResult gets the server total, not the number of rows
                                    // added.
                                    pageCallback.onResult(commentPage.getTotalCount());
                                }
                            } else {
                                // With CommentPageData, whose getComments never returns null, only
                                // a null page reaches this branch.
                                addErrorItem();
                                if (pageCallback != null) {
                                    pageCallback.onError(-2001, "网络异常");
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String failMessage) {
                            // Transport failure: the load-more row gives way to an error row and
                            // paging state stays as it was, so loadNextPage retries the same page.
                            loading = false;
                            removeLoadMoreItem();
                            addErrorItem();
                            // Passes 0 to reportGetCommentFail, where the range path passes 1.
                            AnalyticsReporter.reportGetCommentFail(0);
                            // 执行回调
                            if (pageCallback != null) {
                                pageCallback.onError(errorCode, failMessage);
                            }
                        }
                    });
        }
    }

    public void loadNextPage(final CommentCallback callback) {
        // Fixed page size of 20, continuing from the cursor and offset saved by the last good
        // page.
        loadComments(mDocId, mDocUrl, lastCmtId, 20, mOffset, callback);
    }

    /**
     * Loads up to 50 comments for the after/before window through fetchCommentList; besides the
     * loading and noMore guards, it does nothing while the TT_DATA_COMMENTABLE cloud setting is
     * false.
     */
    public void loadCommentsByRange(final CommentCallback pageCallback, long after, long before) {
        // 不重复请求
        if (loading || noMore || !CloudConfig.getBoolean(ConfigKey.TT_DATA_COMMENTABLE)) {
            return;
        }
        loading = true;

        final long startTime = System.currentTimeMillis();
        AnalyticsReporter.reportGetCommentAction();
        if (api != null) {
            // The offset is the current row count, which includes marker rows such as the end row.
            api.fetchCommentList(after, before, 50, comments.size(), new ListCallback() {
                @Override
                public void onListLoaded(List<Comment> list, int total) {
                    loading = false;
                    AnalyticsReporter.reportGetCommentTime(System.currentTimeMillis() - startTime);

                    if (comments != null && comments.size() == 0) {
                        addEndItem();
                    }

                    // Remember whether a load-more row was removed; the callback below also fires
                    // when only this removal changed the list.
                    boolean hasDelete = removeLoadMoreItem();
                    int addCount = 0;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Comment comment = list.get(i);
                            if (!containsComment(comment)) {
                                comment.setType(TYPE_NORMAL);
                                comments.add(comment);
                                addCount++;
                            }
                        }
                        // mOffset counts range loads that added rows, not rows: 50 new rows raise
                        // it by 1.
                        if (addCount > 0) {
                            mOffset++;
                            // 加载更多
                            addLoadMoreItem();
                            noMore = false;
                        } else {
                            // Every returned comment was already present, so the range is treated
                            // as exhausted.
                            addNoDataItem();
                            noMore = true;
                        }
                    } else {
                        // pendingCount still holds the previous total here, since it is replaced
                        // only below; with a previous total of 0 no no-data row is added.
                        if (getPendingCount() > 0) {
                            addNoDataItem();
                        }
                        noMore = true;
                    }
                    // The server total replaces the local count after every response that reaches
                    // this callback, including empty ones.
                    pendingCount = total;

                    // 执行回调
                    if (pageCallback != null && (hasDelete || addCount > 0)) {
                        // Example: an empty list with no load-more row to remove gives hasDelete
                        // false and addCount 0, so onResult is not called.
                        pageCallback.onResult(total);
                    }
                }


                @Override
                public void onFailure(Throwable error) {
                    // Same recovery as the cursor path: an error row replaces load-more, paging
                    // state is unchanged, and the fixed code -2001 with a network-error message
                    // goes to the caller.
                    loading = false;
                    removeLoadMoreItem();
                    addErrorItem();
                    // 执行回调
                    if (pageCallback != null) {
                        pageCallback.onError(-2001, "网络异常");
                    }
                    loading = false;
                    AnalyticsReporter.reportGetCommentFail(1);
                }
            });
        }
    }

    /**
     * Posts a new comment with images for the current document and relays the result unchanged;
     * the returned comment is not added to the list here.
     */
    public void sendCommentWithImages(String content, String[] imgData, final ReplyCallback callback) {
        if (api != null) {
            api.postCommentWithImages(mDocId, mDocUrl, content, imgData, new ReplyCallback() {
                @Override
                public void onCommentLoaded(Comment comment) {
                    if (callback != null) {
                        callback.onCommentLoaded(comment);
                    }
                }

                @Override
                public void onError(int errorCode, String failMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, failMessage);
                    }
                }
            });
        }
    }

    /**
     * Same relay for a reply to cmtId; reply counts in the list are not updated here.
     */
    public void sendReplyWithImages(String cmtId, String content, String[] imgData, final ReplyCallback callback) {
        if (api != null) {
            api.postReplyWithImages(mDocId, mDocUrl, cmtId, content, imgData, new ReplyCallback() {
                @Override
                public void onCommentLoaded(Comment comment) {
                    if (callback != null) {
                        callback.onCommentLoaded(comment);
                    }
                }

                @Override
                public void onError(int errorCode, String failMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, failMessage);
                    }
                }
            });
        }
    }

    /**
     * Passes straight through with the current doc id and url; with a null api nothing is sent and
     * the callback never runs.
     */
    public void reportComment(String cmtId, final ActionCallback callback) {
        if (api != null) {
            api.reportComment(mDocId, mDocUrl, cmtId, callback);
        }
    }

    /**
     * Same pass-through for votes with type forwarded as given; like counts in the list change
     * only through increaseLikeCount and decreaseLikeCount.
     */
    public void voteComment(String cmtId, int type, final FailCallback callback) {
        if (api != null) {
            api.voteComment(mDocId, mDocUrl, cmtId, type, callback);
        }
    }
}
