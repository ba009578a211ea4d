/*
 * Posts a comment through CommentManager, then fetches the article's comment page, both against a
 * local NewsServer loaded from stubs/newsserver. Conscrypt is switched off for this class.
 * Callbacks arrive asynchronously, so each call stores its outcome in results and waitForResult
 * pumps the main looper until one is there. Errors are stored as code:message strings, so a
 * failing assertion prints them.
 */
package com.evrovan.toptennews.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptennews.comment.callback.CommentPageCallback;
import com.evrovan.toptennews.comment.callback.ReplyCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentPage;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import standin.newsserver.NewsServer;

/** A comment posted through the app's comment service is listed back, against the local stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentManagerTest {
    /**
     * One server for the whole class: started on a free port before the first test and stopped
     * after the last.
     */
    private static NewsServer server;
    /**
     * Holds either the success object or an error string, so one instanceof check tells which
     * callback fired.
     */
    private final List<Object> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
        // Uses the same stub folder and the port just chosen, so it must run after start.
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
        // A client built by an earlier test may hold another trust store: start from a fresh one.
        HttpRequests.setClient(null);
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 seconds in all. Each round runs posted main-looper tasks,
     * then sleeps to let network work progress. Exactly one result is required, so a duplicate
     * callback also fails.
     */
    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, results.size());
    }

    @Test
    public void aPostedCommentIsListedForItsArticle() throws Exception {
        // nanoTime gives a fresh document id, so comments left by earlier runs cannot change the
        // count of 1 below.
        String docId = "article-" + System.nanoTime();
        String docUrl = "http://news.example/" + docId;
        CommentManager.getInstance().postCommentWithImages(docId, docUrl, "first words", null, new ReplyCallback() {
            @Override
            public void onCommentLoaded(Comment comment) {
                results.add(comment);
            }

            @Override
            public void onError(int errorCode, String failMessage) {
                results.add(errorCode + ":" + failMessage);
            }
        });
        waitForResult();
        // The failure message is the result's text, so an error string is shown when posting
        // fails.
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof Comment);
        assertEquals("first words", ((Comment) results.get(0)).getContent());

        // Cleared so waitForResult sees only the page callback.
        results.clear();
        // Asks for the article's comment page; the CommentPageCallback receives the result or an
        // error.
        CommentManager.getInstance().postComment(docId, docUrl, "0", 20, 0, new CommentPageCallback() {
            @Override
            public void onPageLoaded(CommentPage commentPage) {
                results.add(commentPage);
            }

            @Override
            public void onError(int errorCode, String failMessage) {
                results.add(errorCode + ":" + failMessage);
            }
        });
        waitForResult();
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof CommentPage);
        CommentPage page = (CommentPage) results.get(0);
        // Status 0 and exactly one comment, carrying the text posted above and a comment id that
        // must not be null.
        assertEquals(0, page.getStatus());
        assertEquals(1, page.getComments().size());
        assertEquals("first words", page.getComments().get(0).getContent());
        assertNotNull(page.getComments().get(0).getCmtId());
    }
}
