/*
 * Drives CommentListLoader through its paging cycle using a hand-written CommentApi that never
 * answers on its own. Each fetchCommentPage call only records its cursor and parks its callback in
 * pending. The test then completes that callback by hand, with a page built by page(...) or with
 * onError. Assertions read the loader's rows through ids(...) and getLastItemType(), and the
 * listener fields total and error capture what the loader reported. Every loadMore that sends a
 * request must be resolved through pending.get(n) in request order.
 */
package com.evrovan.toptennews.comment.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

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
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The comment list as the detail page pages through it, against an in-test comment service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentListLoaderTest {
    /**
     * Holds the fetchCommentPage callbacks in request order. Its size is the number of requests
     * the loader actually sent, and index n is completed by hand to finish the n-th request.
     */
    private final List<CommentPageCallback> pending = new ArrayList<>();
    /**
     * Records each request as lastCmtId + "@" + offset, so one list comparison checks both paging
     * arguments; the first request shows up as "0@0".
     */
    private final List<String> cursors = new ArrayList<>();
    /**
     * -1 marks that onResult has not been called yet; a page's getTotalCount arrives here through
     * the listener.
     */
    private int total = -1;
    /**
     * Holds the last failure as code + ":" + msg, whether it came from a page with a non-zero
     * status or from onError.
     */
    private String error;

    private final CommentApi api = new CommentApi() {
        @Override
        public void fetchCommentPage(int count, int offset, String lastCmtId, CommentPageCallback callback) {
            cursors.add(lastCmtId + "@" + offset);
            pending.add(callback);
        }

        // The remaining methods do nothing; these paging tests drive only fetchCommentPage.
        @Override
        public void fetchCommentList(long after, long before, int limit, int offset, ListCallback listCallback) {
        }

        @Override
        public void postComment(String docId, String docUrl, String lastCmtId, int count, int offset, CommentPageCallback callback) {
        }

        @Override
        public void voteComment(String docId, String docUrl, String cmtId, int type, FailCallback callback) {
        }

        @Override
        public void reportComment(String docId, String docUrl, String cmtId, ActionCallback callback) {
        }

        @Override
        public void postReply(String cmtId, String docId, String docUrl, String content, int type, int offset, CommentPageCallback callback) {
        }

        @Override
        public void postReplyWithImages(String docId, String docUrl, String cmtId, String content, String[] imgData, ReplyCallback callback) {
        }

        @Override
        public void postCommentWithImages(String docId, String docUrl, String content, String[] imgData, ReplyCallback callback) {
        }
    };

    private final CommentCallback listener = new CommentCallback() {
        @Override
        public void onResult(int count) {
            total = count;
        }

        @Override
        public void onError(int code, String msg) {
            error = code + ":" + msg;
        }
    };

    @Before
    public void setUp() {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pagesAppendWithoutDuplicatesAndEndWithANoDataRow() {
        CommentListLoader loader = new CommentListLoader(0, api);
        loader.loadMore(listener);
        loader.loadMore(listener); // a second call while loading sends nothing
        assertEquals(1, pending.size());

        // The first page has status 0, lastCmtId "c2", offset 2, hasMore true, total 3, and
        // comments c1 and c2. The expected rows are those two plus a footer row with a null cmtId,
        // typed TYPE_LOAD_MORE because more pages remain.
        pending.get(0).onPageLoaded(page(0, "c2", 2, true, 3, "c1", "c2"));
        assertEquals(3, total);
        assertEquals(Arrays.asList("c1", "c2", null), ids(loader));
        assertEquals(CommentListPresenter.TYPE_LOAD_MORE, loader.getLastItemType());

        loader.loadMore(listener);
        // The second page repeats c2, so the loader must drop the overlap and show c1, c2, c3 and
        // the footer. Its cursor "c2@2" is the first page's lastCmtId and offset. hasMore false
        // turns the footer into TYPE_NO_DATA, while real comments stay TYPE_NORMAL.
        pending.get(1).onPageLoaded(page(0, "c3", 3, false, 3, "c2", "c3"));
        assertEquals(Arrays.asList("0@0", "c2@2"), cursors);
        assertEquals(Arrays.asList("c1", "c2", "c3", null), ids(loader));
        assertEquals(CommentListPresenter.TYPE_NO_DATA, loader.getLastItemType());
        assertEquals(CommentListPresenter.TYPE_NORMAL, loader.getItem(0).getType());

        loader.loadMore(listener); // no more pages: nothing is requested
        // Still two requests, so loadMore stops once a page has reported hasMore false.
        assertEquals(2, pending.size());
    }

    @Test
    public void aFailedPageKeepsTheCursorAndShowsAnErrorRow() {
        CommentListLoader loader = new CommentListLoader(0, api);
        loader.loadMore(listener);
        // A page with status 7 counts as a failure. page(...) gives it the message "failed", so
        // the listener sees "7:failed" and the footer becomes TYPE_ERROR.
        pending.get(0).onPageLoaded(page(7, null, 0, true, 0));
        assertEquals("7:failed", error);
        assertEquals(CommentListPresenter.TYPE_ERROR, loader.getLastItemType());

        loader.loadMore(listener);
        // The retry fails through onError rather than through a page status.
        pending.get(1).onError(-1, "offline");
        assertEquals("-1:offline", error);
        // Both requests carry "0@0", so neither failure advanced the cursor.
        assertEquals(Arrays.asList("0@0", "0@0"), cursors);
        // With no comments loaded, the only row is the footer, known by its null cmtId.
        assertEquals(1, loader.getItemCount());
        assertNull(loader.getItem(0).getCmtId());
    }

    /**
     * Collects getCmtId for every position, so the footer row shows up as a trailing null.
     */
    private static List<String> ids(CommentListLoader loader) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < loader.getItemCount(); i++) {
            ids.add(loader.getItem(i).getCmtId());
        }
        return ids;
    }

    /**
     * The page's message is null for status 0 and "failed" otherwise. Each id becomes a
     * CommentItem with text "text " + id and its other constructor arguments fixed at zero or
     * null.
     */
    private static CommentPage page(final int status, final String last, final int offset, final boolean more,
                                    final int totalCount, String... ids) {
        final List<Comment> comments = new ArrayList<>();
        for (String id : ids) {
            comments.add(new CommentItem(id, "text " + id, 0, 0, 0L, null));
        }
        return new CommentPage() {
            public int getStatus() { return status; }
            public String getMessage() { return status == 0 ? null : "failed"; }
            public int getOffset() { return offset; }
            public int getTotalCount() { return totalCount; }
            public String getLastCmtId() { return last; }
            public boolean hasMore() { return more; }
            public List<Comment> getComments() { return comments; }
        };
    }
}
