/*
 * Robolectric tests drive the comment screens end to end against a local NewsServer, which each
 * class starts once and routes the app's traffic through as a proxy. Each test seeds comments
 * through CommentManager with post, which waits on the callback. It then opens the comment list,
 * the reply screen, an article page or the commented-news page and checks what the lists draw,
 * which dialogs and toasts appear and which activity is started next. setUp points the app's
 * static contexts at the Robolectric application, clears the HTTP client and starts Fresco, and
 * tearDown shuts Fresco down again. The phone-binding test swaps in a second server and restores
 * the shared one in finally.
 */
package com.evrovan.toptennews.detail.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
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
import com.evrovan.toptennews.detail.CommentedNewsActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.jsbridge.ActivityJsInterface;
import com.evrovan.toptennews.login.LoginActivity;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.profile.BindPhone.BindPhoneActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.newsserver.NewsServer;

/**
 * An article's comment list and the replies to a comment, against the news stand-in. The screens
 * it opens leave lists in the process's statics: "example.detail" (no class of it is loaded) gives
 * this class and the video page's a sandbox apart from the main screen's tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "example.detail")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommentListActivityTest {
    /**
     * Started once for the class. Its port goes to useAsProxy, and tests that swap servers point
     * the proxy back at this one before they finish.
     */
    private static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, and the port actually used is read back through port() for the proxy
        // setting.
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
        // HttpRequests keeps its client in static state shared by every test in the process, so it
        // is reset before each test.
        HttpRequests.setClient(null);
        // SoLoader is put in test mode before Fresco.initialize uses it, and tearDown undoes the
        // two in reverse order so the next test can initialize Fresco again.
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

    /**
     * Posts a top-level comment when cmtId is null, otherwise a reply to that comment, then waits
     * up to 100 settles of 50 ms (about 5 s) for the callback. The first result is cast to
     * Comment. An error callback records a String, so the cast throws, and with no callback at all
     * out.get(0) throws; either way the test fails at the call.
     */
    private static Comment post(String docId, String cmtId, String text) throws Exception {
        // Holds either the Comment or the error code joined to its message, whichever callback
        // arrives first.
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

    /**
     * The article reaches the activity through PendingNewsHolder rather than through the intent,
     * so setPending must run before the build. setup().visible() creates, starts and resumes the
     * activity and attaches its window, so the list is laid out with a real size.
     */
    private static CommentListActivity openList(OneNewsInfo info, int count) {
        PendingNewsHolder.setPending(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        intent.putExtra("cmt_count", count);
        intent.putExtra("news_commentable", true);
        return Robolectric.buildActivity(CommentListActivity.class, intent).setup().visible().get();
    }

    /**
     * Seeds d1001 with three top-level comments. The first gets two replies, the third gets one
     * and "second words" gets none. The test then checks the list, the composer dialog, row reuse
     * and the reply screen.
     */
    @Test
    public void theListShowsItsRowsARowOpensItsRepliesAndAReplyIsListed() throws Exception {
        Comment first = post("d1001", null, "first words");
        post("d1001", null, "second words");
        post("d1001", first.getCmtId(), "reply one");
        post("d1001", first.getCmtId(), "reply two");
        post("d1001", post("d1001", null, "third words").getCmtId(), "one answer");
        // The count of 3 matches the three top-level comments seeded above.
        CommentListActivity list = openList(article("d1001"), 3);
        // Gives the list time to load over HTTP and lay out.
        PhoneHost.settle(1500);
        ListView rows = (ListView) list.findViewById(R.id.comment_list);
        // A height above zero shows the list was laid out in the visible window, not just
        // inflated.
        assertTrue(rows.getHeight() > 0);
        List<String> shown = PhoneHost.texts(rows);
        assertTrue(shown.toString(), shown.contains("second words") && shown.contains("first words"));

        // the comment box opens (a disabled input would ignore the tap); an empty comment is refused with its toast
        assertTrue(list.findViewById(R.id.comment_bar_input).isEnabled());
        list.findViewById(R.id.comment_bar_input).performClick();
        // The composer is a dialog, so it is found through ShadowDialog rather than the activity's
        // view tree.
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof CommentComposerDialog && box.isShowing());
        // Committing with the editor still empty must only raise the refusal toast checked next.
        box.findViewById(R.id.commit).performClick();
        assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
        box.dismiss();

        // a row reused for a comment with fewer replies, or none, shows none of the other's, nor a second like control
        int at = position(rows, "first words");
        // getChildAt counts visible children only, so the adapter position is offset by the first
        // visible position; position 2 with first visible 1 is child 1.
        View row = rows.getChildAt(at - rows.getFirstVisiblePosition());
        assertTrue(PhoneHost.texts(row).toString().contains("reply two"));
        // Passing the row as convertView rebinds that same view to another comment, as ListView
        // does on scroll. The third comment has one reply, so the stale "reply one" and "reply
        // two" texts must be gone.
        rows.getAdapter().getView(position(rows, "third words"), row, rows);
        List<String> reused = PhoneHost.texts(row);
        assertTrue(reused.toString(), reused.toString().contains("one answer") && !reused.toString().contains("reply"));
        // "second words" has no replies, so no reply text, reply divider or lower like area may
        // remain from the earlier bindings.
        rows.getAdapter().getView(position(rows, "second words"), row, rows);
        reused = PhoneHost.texts(row);
        assertTrue(reused.toString(), reused.contains("second words") && !reused.toString().contains("answer"));
        assertFalse(row.findViewById(R.id.reply_main_comment_divider).isShown());
        assertFalse(row.findViewById(R.id.approve_erea_bottom).isShown());
        // Binds the row back to the first comment, so the click opens that comment's replies.
        rows.getAdapter().getView(at, row, rows);
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), next.getComponent().getClassName());
        // Launches the recorded intent so the reply screen loads its replies from the server.
        Activity replies = PhoneHost.start(next);
        PhoneHost.settle(1500);
        ListView replyRows = (ListView) replies.findViewById(R.id.lv);
        // The main comment comes first, then replies newest first: "reply two" was posted after
        // "reply one".
        assertEquals(Arrays.asList("first words", "reply two", "reply one"), contents(replyRows));

        ((ViewGroup) replies.findViewById(R.id.ccl)).getChildAt(0).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.comment_editor)).setText("reply three");
        editor.findViewById(R.id.commit).performClick();
        PhoneHost.settle(1500);
        // After the post settles, the new reply sits right after the main comment, ahead of the
        // older replies.
        assertEquals(Arrays.asList("first words", "reply three", "reply two", "reply one"), contents(replyRows));
    }

    /** Signs in as a user does: the sign-in screen's WeChat button. */
    private static void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wechat).performClick();
        // Runs everything queued on the main looper, so the click's posted work completes before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the page's comment box and sends it. */
    private static void comment(Activity page, String text) throws Exception {
        page.findViewById(R.id.comment_bar_input).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.comment_editor)).setText(text);
        box.findViewById(R.id.commit).performClick();
        // Gives the post time to reach the server and the page time to react before the caller
        // asserts.
        PhoneHost.settle(1500);
    }

    /**
     * Opens the first article of the main tab's list, signs in and comments from the article page.
     * It then deletes that comment from the comment list and checks the article's counter.
     */
    @Test
    public void anArticlePostsACommentAndItsCountFollowsADeleteInTheList() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        OneNewsInfo first = null;
        ListView news = null;
        // Polls in 200 ms steps for up to 10 s until the list has more than one child. If it never
        // loads, first stays null and getDocID below throws.
        for (long t = 0; t < 10000 && first == null; t += 200) {
            PhoneHost.run(200);
            news = (ListView) main.findViewById(R.id.news_listview);
            if (news != null && news.getChildCount() > 1) {
                first = (OneNewsInfo) news.getAdapter().getItem(0);
            }
        }
        // Two comments are seeded before opening the article, so the user's own comment lands
        // above existing rows.
        post(first.getDocID(), null, "one");
        post(first.getDocID(), null, "two");
        news.getChildAt(0).performClick();
        Activity article = PhoneHost.start(PhoneHost.nextStarted(main, 2000));
        PhoneHost.settle(1000);
        // Calls the bridge method the page's script calls, enabling the comment box before the
        // test types into it.
        new ActivityJsInterface((WebActivity) article).updateCommentable(true); // as the page does
        // Signs in after the article is open but before commenting, so the comment is sent as a
        // signed-in user.
        signIn();
        comment(article, "from the article");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        article.findViewById(R.id.btn_jump_to_comment).performClick();
        CommentListActivity list = (CommentListActivity) PhoneHost.start(shadowOf(article).getNextStartedActivity());
        PhoneHost.settle(1500);
        ListView rows = (ListView) list.findViewById(R.id.comment_list);
        // Newest first: the user's comment, then "two", then "one".
        assertEquals(Arrays.asList("from the article", "two", "one"), contents(rows));
        // my comment's delete control and its dialog's buttons fit a finger; cancel keeps the comment
        View delete = rows.getChildAt(1).findViewById(R.id.user_delete);
        delete.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Lets the dialog finish laying out, so its buttons have measured sizes.
        shadowOf(Looper.getMainLooper()).idle();
        for (View control : Arrays.asList(delete, ask.findViewById(R.id.confirm_btn), ask.findViewById(R.id.cancel_btn))) {
            // 48 dp in pixels. At xhdpi the density is 2.0, so each control must be at least 96 px
            // tall and 96 px wide.
            float finger = 48 * control.getResources().getDisplayMetrics().density;
            assertTrue(control.isShown() && control.getHeight() >= finger && control.getWidth() >= finger);
        }
        ask.findViewById(R.id.cancel_btn).performClick();
        assertFalse(ask.isShowing());
        delete.performClick();
        // Confirming, unlike cancelling above, removes the comment on the server and from the
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        PhoneHost.settle(1500);
        assertEquals(Arrays.asList("two", "one"), contents(rows));
        // The article activity is still alive behind the list, and its counter must drop to the
        // two seeded comments.
        assertEquals("2", ((TextView) article.findViewById(R.id.comment_counter)).getText().toString());
    }

    /**
     * Runs against a server started with "--bind-phone". Commenting while signed in must raise the
     * toast and open BindPhoneActivity. Binding with the code the server prints then lets the held
     * comment appear in the list.
     */
    @Test
    public void aCommentWithoutABoundPhoneOpensPhoneBinding() throws Exception {
        // This server runs beside the shared one. The finally block points the proxy back at the
        // shared server before stopping this one, so later tests do not reach a stopped port.
        NewsServer binding = NewsServer.start(0, "stubs/newsserver", "--bind-phone");
        try {
            NewsServer.useAsProxy(binding.port(), "stubs/newsserver");
            signIn();
            // d1002 has no seeded comments, so after binding the list should hold only "my words".
            CommentListActivity list = openList(article("d1002"), 0);
            PhoneHost.settle(1500);
            comment(list, "my words");
            assertEquals("请先绑定手机号!", ShadowToast.getTextOfLatestToast());
            Intent bind = shadowOf(list).getNextStartedActivity();
            assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
            Activity page = PhoneHost.start(bind);
            EditText field = (EditText) page.findViewById(R.id.phone_edit);
            // 下一步 stays grey and disabled until a phone number is typed, then turns red
            TextView next = (TextView) page.findViewById(R.id.next_step);
            // Records the disabled background colour, after checking that the button's text is
            // readable on it.
            int disabled = readableBackground(next);
            assertFalse(next.isEnabled());

            // the user binds a phone with the code the SMS (the stand-in's console) brings; the comment is then sent
            PrintStream console = System.out;
            // The server prints the verification code to standard output, so System.out is
            // captured here. The original stream is restored in finally even if a wait or
            // assertion throws.
            ByteArrayOutputStream sms = new ByteArrayOutputStream();
            System.setOut(new PrintStream(sms, true));
            try {
                field.setText("13800138000");
                // Typing a number must enable the button and change its background to another
                // readable colour.
                assertTrue(next.isEnabled() && readableBackground(next) != disabled);
                page.findViewById(R.id.next_step).performClick();
                // Polls up to 200 × 50 ms (10 s) until the field's hint switches to the code
                // prompt, which shows the code step has begun.
                for (int i = 0; i < 200 && !"请输入验证码".equals(String.valueOf(field.getHint())); i++) {
                    PhoneHost.settle(50);
                }
            } finally {
                System.setOut(console);
            }
            // (?s) lets .* span lines, so only the six digits after "verification code" are kept;
            // output "...verification code 123456\n..." becomes "123456". If nothing matches,
            // replaceAll returns the whole output unchanged.
            field.setText(sms.toString().replaceAll("(?s).*verification code (\\d{6}).*", "$1"));
            page.findViewById(R.id.sms_verify_finish).performClick();
            ListView rows = (ListView) list.findViewById(R.id.comment_list);
            // After binding, the held comment is sent. Polls up to 10 s until a comment row
            // appears.
            for (int i = 0; i < 200 && contents(rows).isEmpty(); i++) {
                PhoneHost.settle(50);
            }
            assertEquals(Arrays.asList("my words"), contents(rows));
        } finally {
            NewsServer.useAsProxy(server.port(), "stubs/newsserver");
            binding.stop();
        }
    }

    /** The colour behind a button's word, which reads on it at a contrast of 4.5:1 or more. */
    private static int readableBackground(TextView button) {
        // getCurrent picks the drawable for the button's present state, so calls before and after
        // enabling read different colours. The cast expects that drawable to be a
        // GradientDrawable.
        int back = ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor();
        assertTrue(PhoneHost.contrast(button.getCurrentTextColor(), back) >= 4.5);
        return back;
    }

    /**
     * Signs in, posts a comment on d1003, then checks that the commented-news screen lists it and
     * that tapping the row opens the article in WebActivity.
     */
    @Test
    public void myCommentsListsWhatISaid() throws Exception {
        signIn();
        // Signed in before posting, so the comment belongs to the user whose list is opened.
        post("d1003", null, "said by me");
        // as the profile tab's 我的评论 row opens it
        Activity mine = PhoneHost.start(new Intent(RuntimeEnvironment.getApplication(), CommentedNewsActivity.class));
        PhoneHost.settle(1500);
        ListView rows = (ListView) mine.findViewById(R.id.commented_news_list);
        assertTrue(rows.getHeight() > 0);
        assertTrue(PhoneHost.texts(rows).toString(), PhoneHost.texts(rows).contains("said by me"));
        // a tap on the row opens the article commented on
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (PhoneHost.texts(rows.getChildAt(i)).contains("said by me")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(mine).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // Matches the url that post builds for d1003.
        assertEquals("http://web.news.example/a/d1003.html", opened.getStringExtra("url"));
    }

    /** The list position of the comment that says content. */
    private static int position(ListView rows, String content) {
        // The loop only ends by returning. Items that are not Comments, or whose content differs,
        // are skipped, so a missing comment runs getItem past the end of the adapter.
        for (int i = 0; ; i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Comment && content.equals(((Comment) item).getContent())) {
                return i;
            }
        }
    }

    /** The comment text of each row, as the list draws it (rows past the screen too). */
    private static List<String> contents(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, so rows
            // off screen are read too. Rows without a comment_content view are skipped.
            View text = rows.getAdapter().getView(i, null, rows).findViewById(R.id.comment_content);
            if (text != null) {
                out.add(((TextView) text).getText().toString());
            }
        }
        return out;
    }
}
