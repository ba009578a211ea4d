/*
 * Opens the right detail screen for a news item based on its article type. open switches on
 * articleType: the video types go to the plain video screen, the partner video type goes to its
 * own video screen, picture collections and beauty items go to their image screens, and jokes,
 * gifs and every other type go to a web detail page. Every Activity-started path places the item
 * in PendingNewsHolder before starting the screen and passes its fields as intent extras; each
 * slides in from the right. The two web paths differ in whether the url is encoded and how the
 * time text is built.
 */
package com.evrovan.toptennews.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.ToutiaoVideoNewsInfo;
import com.evrovan.toptennews.detail.beauty.BeautyDetailActivity;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;
import com.evrovan.toptennews.detail.video.ToutiaoVideoDetailActivity;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.detail.web.WebDetailBuilder;
import com.evrovan.toptennews.utils.text.UrlEncoder;

import java.util.Calendar;
import java.util.Date;

public class NewsDetailNavigator {

    public static void open(Activity activity, OneNewsInfo info) {
        // Each case casts or hands on info as the type its target screen expects, so an item whose
        // article type says video must really be a VideoNewsInfo, and so on.
        switch (info.articleType) {
            case Video:
            case VideoInToutiao:
            case ADDownLoadVideo:
            case ADOpenVideo:
                openVideo(activity, (VideoNewsInfo) info);
                break;
            case TTVideo:
                openTtVideo(activity, (ToutiaoVideoNewsInfo) info);
                break;
            case PicCollection:
            case PicCollectionInToutiao:
                openPictures(activity, info);
                break;
            case Beauty:
            case BeautyInToutiao:
                openBeauty(activity, info);
                break;
            case Joke:
            case JokeInToutiao:
            case Gif:
                openWebDetail(activity, info);
                break;
            default:
                openWebDetailEncoded(activity, info);
                break;

        }
    }

    /** A video item's detail page: its article type picks the plain or the partner video screen. */
    public static void openVideoDetail(Activity activity, OneNewsInfo info) {
        open(activity, info);
    }

    private static void openVideo(Activity activity, VideoNewsInfo video) {
        android.content.Intent intent = new android.content.Intent(activity, VideoDetailActivity.class);
        // With CLEAR_TOP, an existing VideoDetailActivity in the task has the activities above it
        // removed and receives this intent instead of a new copy being stacked.
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The full item is placed in PendingNewsHolder in addition to the extras below, just
        // before the screen is started.
        PendingNewsHolder.setPending(video);
        intent.putExtra("sourceID", video.sourceID);
        intent.putExtra("url", video.url);
        intent.putExtra("subject", video.title);
        intent.putExtra("play_count", video.getPlayCountText());
        // True only when one video detail page opens another, for example a related video.
        intent.putExtra("from_about", activity instanceof VideoDetailActivity);
        // Sent as an ordinal, so the receiving screen must decode it with the same enum order.
        intent.putExtra("disp_type", video.displayType.ordinal());
        // The thumbnail is added only when the item has at least one image; otherwise the extra is
        // left out.
        if (video.imageUrl != null && video.imageUrl.length > 0) {
            intent.putExtra("video_thumb", video.imageUrl[0]);
        }
        if (activity instanceof VideoDetailActivity) {
            // When coming from a video detail page, that page's original url becomes the referrer
            // of the new one.
            intent.putExtra("refer", ((VideoDetailActivity) activity).getOriginalUrl());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private static void openTtVideo(Activity activity, ToutiaoVideoNewsInfo video) {
        Intent intent = new Intent(activity, ToutiaoVideoDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingNewsHolder.setPending(video);
        intent.putExtra("sourceID", video.sourceID);
        intent.putExtra("url", video.url);
        intent.putExtra("subject", video.title);
        intent.putExtra("play_count", video.getPlayCountText());
        intent.putExtra("from_about", activity instanceof VideoDetailActivity);
        // Tells the shared detail screen code that this is the partner news type, again as an
        // ordinal.
        intent.putExtra("news_type", DetailActivity.NewsType.TT.ordinal());
        if (activity instanceof VideoDetailActivity) {
            intent.putExtra("refer", ((VideoDetailActivity) activity).getOriginalUrl());
        }
        intent.putExtra("tvid", video.videoID);
        intent.putExtra("tvi_url", video.getVideoInfoRequestUrl());
        intent.putExtra("disp_type", video.displayType.ordinal());
        intent.putExtra("group_id", video.groupID);
        intent.putExtra("item_id", video.itemID);
        intent.putExtra("cmt_count", video.commentCnt);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private static void openPictures(Activity activity, OneNewsInfo info) {
        android.content.Intent intent = new android.content.Intent(activity, PicturesActivity.class);
        PendingNewsHolder.setPending(info);
        intent.putExtra("url", info.url);
        // Index 0 opens the collection at its first picture.
        intent.putExtra("selectIdx", 0);
        intent.putExtra("subject", info.title);
        intent.putExtra("sourceID", info.sourceID);
        intent.putExtra("news_bucket", info.topic);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private static void openBeauty(Activity activity, OneNewsInfo info) {
        Intent intent = new Intent(activity, BeautyDetailActivity.class);
        PendingNewsHolder.setPending(info);
        intent.putExtra("url", info.url);
        intent.putExtra("selectIdx", 0);
        intent.putExtra("subject", info.title);
        intent.putExtra("sourceID", info.sourceID);
        intent.putExtra("animate", false);
        // Beauty items are expected to be ListNewsInfo instances carrying their sub-items in
        // mlist.
        ListNewsInfo listNewsInfo = (ListNewsInfo) info;
        // The two arrays are filled in the same mlist order, so index i in each belongs to the
        // same sub-item; three sub-items give two arrays of length 3, with imagesUrl[1] and
        // imagesContent[1] both from the second one.
        String[] imagesUrl = new String[listNewsInfo.mlist.size()];
        int i = 0;
        for (ListNewsInfo.SubItem item : listNewsInfo.mlist) {
            imagesUrl[i++] = item.imageUrl;
        }
        String[] imagesContent = new String[listNewsInfo.mlist.size()];
        i = 0;
        for (ListNewsInfo.SubItem item : listNewsInfo.mlist) {
            imagesContent[i++] = item.content;
        }
        intent.putExtra("images_url", imagesUrl);
        intent.putExtra("images_content", imagesContent);
        // SINGLE_TOP reuses a BeautyDetailActivity already at the top of the task instead of
        // stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private static void openWebDetail(Context context, OneNewsInfo info) {
        String url = info.url;
        String sID = info.source;
        if (url == null || url.isEmpty()) {
            // An item without a url falls back to the fixed portal address so the web page still
            // has something to load.
            url = "http://www.portal.example";
        }

        // Publish time is in seconds; shown as "month-day hh:mm"
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(info.publishTime * 1000L));

        // This path turns joke mode on, passes the display type, and builds the time text itself;
        // for example a publish time of 5 March 09:07 local time gives "3-5 09:07", with the month
        // shifted by one because Calendar months start at 0.
        new WebDetailBuilder()
                .setNewsInfo(info)
                .setDisplayType(info.displayType)
                .setUrl(url)
                .setSourceName(sID)
                .setTitle(info.title)
                .setWapUrl(info.wapUrl)
                .setSourceId(info.sourceID)
                .setJokeMode(true)
                .setTopic(info.topic)
                .setSource(info.source)
                .setTimeText(String.format("%d-%d %02d:%02d",
                        cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE)
                ))
                .start(context);
    }

    private static void openWebDetailEncoded(Context context, OneNewsInfo info) {
        String url = info.url;
        String sID = info.source;
        if (url == null || url.isEmpty()) {
            url = "http://www.portal.example";
        }

        // Unlike the joke path, the url is UTF-8 encoded through UrlEncoder, no display type or
        // joke mode is set, and the time text comes from the item's own getUpdateTimeText.
        new WebDetailBuilder()
                .setNewsInfo(info)
                .setUrl(UrlEncoder.encode(url, "UTF-8"))
                .setSourceName(sID)
                .setTitle(info.title)
                .setWapUrl(info.wapUrl)
                .setSourceId(info.sourceID)
                .setTopic(info.topic)
                .setSource(info.source)
                .setTimeText(info.getUpdateTimeText())
                .start(context);
    }
}
