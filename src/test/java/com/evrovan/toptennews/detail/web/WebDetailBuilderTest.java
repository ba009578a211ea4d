/*
 * Checks that WebDetailBuilder turns each setter's value into the intent extra WebActivity reads.
 * It starts the page from a Robolectric host activity and reads the recorded intent back from the
 * host's shadow. The news object itself does not travel in the intent: the test expects
 * PendingNewsHolder to hold the very instance given to setNewsInfo.
 */
package com.evrovan.toptennews.detail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The builder must hand WebActivity its data under the extra names WebActivity reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDetailBuilderTest {

    @Test
    public void startsTheWebDetailPageWithTheExtrasItReads() {
        // setup() takes the host through create, start and resume, so it can start another
        // activity whose intent its shadow records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OneNewsInfo info = new OneNewsInfo();
        info.title = "T";
        new WebDetailBuilder().setNewsInfo(info).setUrl("http://a.example/1").setTitle("T")
                .setWapUrl("").setSourceId("s1").setTopic("tp").setListType(ListType.e_type_main)
                .setGroupId(5L).setItemId(6L).setCommentCount(9L).setNewsType(DetailActivity.NewsType.TT)
                .setWebStartType(2).setOriginalUrl("http://parent.example").start(host);

        // The first intent recorded on the host is the one that start sent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://a.example/1", started.getStringExtra("url"));
        assertEquals("T", started.getStringExtra("subject"));
        assertFalse("an empty wap address must not switch the page to wap mode", started.hasExtra("wapurl"));
        assertEquals("s1", started.getStringExtra("sourceID"));
        assertEquals("tp", started.getStringExtra("topic"));
        assertEquals(ListType.e_type_main, started.getSerializableExtra("list_type"));
        assertEquals(5L, started.getLongExtra("group_id", 0));
        assertEquals(6L, started.getLongExtra("item_id", 0));
        assertEquals(9L, started.getLongExtra("cmt_count", 0));
        // The news type travels as its ordinal int rather than as the enum, so it is read back
        // with getIntExtra and compared with TT.ordinal().
        assertEquals(DetailActivity.NewsType.TT.ordinal(), started.getIntExtra("news_type", 0));
        assertEquals(2, started.getIntExtra("web_st", 0));
        assertEquals("http://parent.example", started.getStringExtra("refer"));
        // assertSame, not assertEquals: the holder must return the exact object passed to
        // setNewsInfo.
        assertSame(info, PendingNewsHolder.takePending());
    }
}
