package com.evrovan.toptennews.detail.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.evrovan.network.HttpRequests;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.dialog.CommentComposerDialog;
import com.evrovan.toptennews.comment.CommentManager;
import com.evrovan.toptennews.comment.callback.ReplyCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.detail.CommentReplyActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.welcome.PhoneHost;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.newsserver.NewsServer;

/** An article's comment list and the replies to a comment, against the news stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentListActivityTest {
    private static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0, "stubs/newsserver");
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
        HttpRequests.setClient(null);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    private static OneNewsInfo article(String docId) {
        OneNewsInfo info = new OneNewsInfo();
        info.setDocID(docId);
        info.url = "http://web.news.example/a/" + docId + ".html";
        info.title = docId;
        return info;
    }

    private static Comment post(String docId, String cmtId, String text) throws Exception {
        final List<Object> out = new ArrayList<>();
        String url = "http://web.news.example/a/" + docId + ".html";
        ReplyCallback callback = new ReplyCallback() {
            public void onCommentLoaded(Comment comment) { out.add(comment); }
            public void onError(int code, String msg) { out.add(code + msg); }
        };
        if (cmtId == null) {
            CommentManager.getInstance().postCommentWithImages(docId, url, text, null, callback);
        } else {
            CommentManager.getInstance().postReplyWithImages(docId, url, cmtId, text, null, callback);
        }
        for (int i = 0; i < 100 && out.isEmpty(); i++) {
            PhoneHost.settle(50);
        }
        return (Comment) out.get(0);
    }

    private static CommentListActivity openList(OneNewsInfo info, int count) {
        PendingNewsHolder.setPending(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("cmt_count", count);
        intent.putExtra("news_commentable", true);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().visible().get();
    }

    @Test
    public void theListShowsItsRowsARowOpensItsRepliesAndAReplyIsListed() throws Exception {
        Comment first = post("d1001", null, "first words");
        post("d1001", null, "second words");
        post("d1001", first.getCmtId(), "reply one");
        post("d1001", first.getCmtId(), "reply two");
        CommentListActivity list = openList(article("d1001"), 2);
        PhoneHost.settle(1500);
        ListView rows = (ListView) list.findViewById(R.id.comment_list);
        assertTrue(rows.getHeight() > 0);
        List<String> shown = PhoneHost.texts(rows);
        assertTrue(shown.toString(), shown.contains("second words") && shown.contains("first words"));

        // the comment box opens; an empty comment is refused with its toast
        list.findViewById(R.id.comment_bar_input).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof CommentComposerDialog && box.isShowing());
        box.findViewById(R.id.commit).performClick();
        assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
        box.dismiss();

        rows.getChildAt(shown.indexOf("first words") < shown.indexOf("second words") ? 1 : 2).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), next.getComponent().getClassName());
        Activity replies = PhoneHost.start(next);
        PhoneHost.settle(1500);
        ListView replyRows = (ListView) replies.findViewById(R.id.lv);
        assertEquals(Arrays.asList("first words", "reply two", "reply one"), contents(replyRows));

        ((ViewGroup) replies.findViewById(R.id.ccl)).getChildAt(0).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.comment_editor)).setText("reply three");
        editor.findViewById(R.id.commit).performClick();
        PhoneHost.settle(1500);
        assertEquals(Arrays.asList("first words", "reply three", "reply two", "reply one"), contents(replyRows));
    }

    /** The comment text of each row. */
    private static List<String> contents(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View text = rows.getChildAt(i).findViewById(R.id.comment_content);
            if (text != null) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }

    public static void shot(Activity a, String f) throws Exception {
        View root = a.getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
    }
}
