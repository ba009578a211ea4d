/*
 * Pages the replies to one comment into the inherited list and keeps a single marker row at its
 * end. The marker overrides use CommentItem types 0 (load-more), 1 (no-data) and 2 (error). They
 * add a marker only when the last row is not already that type, and remove one only when it is the
 * last row. loadReplies forwards to loadRepliesPage, which skips while loading or after the end,
 * then requests 20 replies by doc id, doc url, last comment id, parent comment id and offset. It
 * appends unseen replies as type 4, records the total in pendingCount and ends with a load-more or
 * no-data row.
 */
package com.evrovan.toptennews.comment.list;

import com.evrovan.toptennews.comment.CommentLoadListener;
import com.evrovan.toptennews.comment.callback.CommentCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentApi;
import com.evrovan.toptennews.comment.contract.CommentPage;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.stat.AnalyticsReporter;

public class ReplyListLoader extends CommentListPresenter {

    public ReplyListLoader(int count, String docId, String docUrl, CommentApi api) {
        super(count, docId, docUrl, api);
    }

    @Override
    public boolean addLoadMoreItem() {
        boolean isAdded = false;
        // Adds a type-0 row unless the last row already is one, so repeated calls leave one
        // marker; the result says whether a row was added.
        if (getLastItemType() != 0) {
            CommentItem item = new CommentItem();
            item.setType(0);
            comments.add(item);
            isAdded = true;
        }
        return isAdded;
    }

    @Override
    public boolean addNoDataItem() {
        boolean isAdded = true;

        // Only a trailing no-data row blocks this; if the last row is an error row (type 2), a
        // no-data row is still appended after it.
        if (getLastItemType() == 1) {
            isAdded = false;
        } else {
            CommentItem item = new CommentItem();
            item.setType(1);
            comments.add(item);
        }
        return isAdded;
    }

    @Override
    public boolean addErrorItem() {
        boolean isAdd;

        // A second failure in a row keeps a single error row, since the last row is already type
        // 2.
        if (getLastItemType() == 2) {
            isAdd = false;
        } else {
            CommentItem item = new CommentItem();
            item.setType(2);
            comments.add(item);
            isAdd = true;
        }
        return isAdd;
    }

    @Override
    protected boolean removeLoadMoreItem() {
        // Only the last row is inspected, so a load-more row with other rows after it stays in the
        // list.
        if (comments != null && comments.size() > 0) {
            Comment loadMoreItem = comments.get(comments.size() - 1);
            if (loadMoreItem != null && loadMoreItem.getType() == 0) {
                comments.remove(loadMoreItem);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean removeErrorItem() {
        // Same last-row rule as removeLoadMoreItem, applied to type 2.
        if (comments != null && comments.size() > 0) {
            Comment errorItem = comments.get(comments.size() - 1);
            if (errorItem != null && errorItem.getType() == 2) {
                comments.remove(errorItem);
                return true;
            }
        }
        return false;
    }

    /**
     * The comment is appended after whatever row is last, including a marker row, and is tagged
     * type 3, the same type the top-level loader uses.
     */
    public void addComment(Comment comment) {
        if (comment != null) {
            comment.setType(3);
        }
        comments.add(comment);
    }

    public void loadReplies(Comment comment, CommentLoadListener callback) {
        loadRepliesPage(comment, callback);
    }

    public void loadRepliesPage(final Comment comment, final CommentLoadListener callback) {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // The parent comment must be non-null; its id is read here before the api check.
        String cmtId = comment.getCmtId();
        if (api != null) {
            // 20 is the page size; mOffset and lastCmtId continue from the previous page of
            // replies.
            api.postReply(mDocId, mDocUrl, lastCmtId, cmtId, 20, mOffset, new CommentCallback() {
                @Override
                public void onPageLoaded(CommentPage page) {
                    loading = false;
                    removeLoadMoreItem();
                    removeErrorItem();
                    // addEndItem is called only when the list holds no rows after the markers are
                    // removed, and this happens before any reply of this page is appended.
                    if (comments != null && comments.size() == 0) {
                        addEndItem();
                    }
                    // A null page reports status -2001 with a fixed message; a page with a null
                    // list reports the page's own status and message. Both show an error row.
                    if (page == null || page.getComments() == null) {
                        // 加载失败
                        addErrorItem();
                        if (callback != null) {
                            callback.onError(page != null ? page.getStatus() : -2001,
                                    page != null ? page.getMessage() : "网络异常");
                        }
                        return;
                    }
                    if (page.getStatus() != 0) {
                        // 加载失败
                        addErrorItem();
                        if (callback != null) {
                            callback.onError(page.getStatus(), page.getMessage());
                        }
                        return;
                    }
                    // Cursors advance only after a successful status, so a retry after a failure
                    // requests the same page.
                    lastCmtId = page.getLastCmtId();
                    mOffset = page.getOffset();
                    // pendingCount keeps the total reply count the server gave for this page.
                    pendingCount = page.getTotalCount();
                    for (Comment reply : page.getComments()) {
                        // 是否是重复的评论
                        if (!containsComment(reply)) {
                            // Type 4 marks a reply row, unlike the type 3 top-level comments;
                            // replies for which containsComment is true are skipped.
                            reply.setType(4);
                            comments.add(reply);
                        }
                    }
                    if (page.hasMore()) {
                        addLoadMoreItem();
                    } else {
                        addNoDataItem();
                        // noMore makes every later loadRepliesPage call return at the guard.
                        noMore = true;
                    }
                    if (callback!= null) {
                        callback.onResult(page.getTotalCount());
                    }
                }

                @Override
                public void onError(int statusCode, String msg) {
                    loading = false;
                    removeLoadMoreItem();
                    addErrorItem();
                    // Argument 2 marks reply loading in the failure stat.
                    AnalyticsReporter.reportGetCommentFail(2);
                    if (callback != null) {
                        callback.onError(statusCode, msg);
                    }
                }
            });
        }
    }
}
