/*
 * Pages top-level comments from a CommentApi into the inherited comments list, one request at a
 * time. loadMore is skipped while a request is running or once the end was reached. Otherwise it
 * asks for 20 comments from the saved offset and last comment id. On success it moves those two
 * cursors forward, appends comments not already present as type 3, and closes the list with a
 * load-more or no-data row. On failure it shows an error row and passes the status to the
 * listener, and both outcomes are reported to AnalyticsReporter.
 */
package com.evrovan.toptennews.comment.list;

import com.evrovan.toptennews.comment.CommentLoadListener;
import com.evrovan.toptennews.comment.callback.CommentCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentApi;
import com.evrovan.toptennews.comment.contract.CommentPage;
import com.evrovan.toptennews.stat.AnalyticsReporter;

public class CommentListLoader extends CommentListPresenter {
    public CommentListLoader(int count, CommentApi api) {
        super(count, api);
    }

    public void loadMore(final CommentLoadListener callback) {
        // Dropping the call while loading stops overlapping requests from fetching the same page
        // twice, and noMore stops appends after the no-data row.
        if (loading || noMore) {
            return;
        }
        loading = true;
        // Taken before the request so the success path can report elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        AnalyticsReporter.reportGetCommentAction();
        if (api != null) {
            // mOffset and lastCmtId hold where the previous page ended, so each call continues
            // from it.
            api.fetchCommentPage(20, mOffset, lastCmtId, new CommentCallback() {
                @Override
                public void onPageLoaded(CommentPage page) {
                    // loading is cleared first so the next loadMore is accepted, and trailing
                    // marker rows are removed so new comments follow the last real comment.
                    loading = false;
                    removeLoadMoreItem();
                    removeErrorItem();
                    AnalyticsReporter.reportGetCommentTime(System.currentTimeMillis()-startTime);
                    // A null page or list ends here with no error row and no listener call.
                    if (page == null || page.getComments() == null) {
                        // 加载失败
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
                    // The cursors move only after the status check, so a failed page leaves them
                    // unchanged and a retry asks for the same page.
                    lastCmtId = page.getLastCmtId();
                    mOffset = page.getOffset();
                    for (Comment comment : page.getComments()) {
                        // Comments for which containsComment is true are skipped, so a comment
                        // seen on an earlier page is not listed twice.
                        if (!containsComment(comment)) {
                            comment.setType(3);
                            comments.add(comment);
                        }
                    }
                    if (page.hasMore()) {
                        addLoadMoreItem();
                    } else {
                        addNoDataItem();
                        // Once set, every later loadMore returns at the guard.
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
                    // Argument 3 marks this loader in the failure stat; the reply loader passes 2.
                    AnalyticsReporter.reportGetCommentFail(3);
                    if (callback != null) {
                        callback.onError(statusCode, msg);
                    }
                }
            });
        }
    }

}
