/*
 * Checks three things: ShareHelper's share sheet, ShareHelper's share trigger driven by video
 * progress, and CommentUtils' parameter signature. A share opens a chooser that wraps an
 * ACTION_SEND intent. The intent's text is the title plus the mobile address, falling back to the
 * plain url, and it carries the share target as an extra. Each test builds its own Robolectric
 * activity and reads what was started from that activity's shadow, one intent per call.
 */
package com.evrovan.toptennews.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.commentnative.CommentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareHelperTest {

    @Test
    public void sharesTitleAndWapAddressThroughTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneNewsInfo info = new OneNewsInfo();
        info.title = "Title";
        info.url = "http://news.example/1";
        info.wapUrl = "http://m.news.example/1";
        // share launches through the activity it was created with, so the chooser is the next
        // activity recorded by that activity's shadow.
        ShareHelper.create(activity).share(ShareHelper.TARGET_SECONDARY, info, "token", 3);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title http://m.news.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ShareHelper.TARGET_SECONDARY, send.getIntExtra("share_target", 0));

        // With wapUrl cleared, buildShareText falls back to url, still joined to the title by a
        // single space.
        info.wapUrl = null;
        assertEquals("Title http://news.example/1", ShareHelper.buildShareText(info));
    }

    @Test
    public void videoProgressSharesOnlyOnTheTwoShareTicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OneNewsInfo info = new OneNewsInfo();
        info.title = "V";
        ShareHelper helper = ShareHelper.create(activity);
        // 50 is not a share target, so nothing is started and the null check below finds nothing
        // queued.
        helper.reportProgress(50, info, "t", 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Passing TARGET_PRIMARY as the progress value is what starts the share, and the same
        // value comes back as the share_target extra.
        helper.reportProgress(ShareHelper.TARGET_PRIMARY, info, "t", 5);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ShareHelper.TARGET_PRIMARY, send.getIntExtra("share_target", 0));
        // After release the helper starts nothing, even when share is called directly.
        helper.release();
        helper.share(info, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void commentSignatureIsTheLowerCaseMd5OfTheSortedParams() {
        // The expected value is the 32 lower-case hex characters the method must return for the
        // input abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommentUtils.signCommentParams("abc"));
    }
}
