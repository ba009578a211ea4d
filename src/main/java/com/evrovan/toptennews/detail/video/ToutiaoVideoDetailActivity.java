/*
 * Resolves a playable address for a partner video on the detail page, then starts playback and
 * loads a related-video list. It uses chained network requests whose replies arrive as event-bus
 * events handled on the main thread. Without a "tvi_url" intent extra, playVideo first fetches the
 * item's news info by group and item id. onGetToutiaoNewsVideoInfo fills the title, comment count
 * and source, then calls requestVideoUrl. With the extra, playVideo calls requestVideoUrl
 * directly. onGetToutiaoVideoUrl decodes the returned address and plays it. videoInfoUrl is shared
 * state: readIntentExtras sets it and each requestVideoUrl overwrites it.
 */
package com.evrovan.toptennews.detail.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.evrovan.network.callback.RequestCallback;
import com.evrovan.toptennews.base.parse.NewsParser;
import com.evrovan.toptennews.base.feed.toutiao.TouTiaoNewsParser;
import com.evrovan.toptennews.base.newsinfo.topten.BaseNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.net.newscontent.toutiao.ToutiaoVideoInfoRequest;
import com.evrovan.toptennews.net.newscontent.toutiao.newsinfo.NewsInfoRequest;
import com.evrovan.toptennews.net.newscontent.toutiao.relative.RelativeNewsRequest;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.video.impl.VideoInfoAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoVideoDetailActivity extends VideoDetailActivity {
    private static final String TAG = ToutiaoVideoDetailActivity.class.getSimpleName();
    /**
     * Read from the intent; requestVideoUrl replaces it with the current item's own request
     * address before each address request.
     */
    private String videoInfoUrl;

    /**
     * Carries the target item and the userInitiated flag from requestVideoUrl to
     * onGetToutiaoVideoUrl, which writes the decoded address into that same item.
     */
    private static class VideoUrlEvent extends RequestCallback {
        boolean userInitiated;
        com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo newsInfo;

        public VideoUrlEvent(com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo newsInfo, boolean userInitiated) {
            this.newsInfo = newsInfo;
            this.userInitiated = userInitiated;
        }
    }

    private static class RelativeNewsEvent extends RequestCallback {}

    public static class VideoInfoEvent extends RequestCallback {}

    /**
     * Partner items bring no address, which the detail request brings for other videos, so the
     * page asks the partner for its video's address (playVideo) once it is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is requested if the base setup already finished the activity, or if the item
        // already carries a playable address.
        if (!isFinishing() && getNewsInfo() instanceof VideoNewsInfo && ((VideoNewsInfo) getNewsInfo()).video_url == null) {
            playVideo((VideoNewsInfo) getNewsInfo(), false);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        // May be null; playVideo treats null and empty alike and then fetches news info first.
        videoInfoUrl = intent.getStringExtra("tvi_url");
    }

    /**
     * Handles the news-info response sent by playVideo when the intent had no "tvi_url". Results
     * that are not video items are dropped silently, so no title is set and playback does not
     * start. A parse exception shows the play error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetToutiaoNewsVideoInfo(VideoInfoEvent event) {
        if (event != null && event.mResult != null) {
            JSONObject jsonObject = (JSONObject) event.mResult;
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                TouTiaoNewsParser newsParser = TouTiaoNewsParser.getInstance();
                // A parse error is caught below and shows the play error; a non-video result
                // passes the check below and is ignored.
                OneNewsInfo newsInfo = newsParser.parse(data, "search_list", 1);

                if (newsInfo instanceof com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo) {
                    com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo videoInfo = (com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo) newsInfo;
                    // Asks for the address with userInitiated false, while the page fields are
                    // filled from the same parsed item.
                    requestVideoUrl(videoInfo, false);
                    setCommentCount((int) videoInfo.commentCnt);
                    setTitle(videoInfo.title);
                    setContentUrl(videoInfo.source);

                    commentAdapter.setPlayCount(videoInfo.getPlayCountText());
                    commentAdapter.setTitle(videoInfo.title);
                }
            } catch (JSONException e) {
                videoPresenter.showPlayError();
            } catch (Exception e) {
                videoPresenter.showPlayError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetToutiaoVideoUrl(VideoUrlEvent event) {
        boolean succeed = false;
        if (event != null) {
            // A null result throws on getInt; the catch-all below leaves succeed false, so the
            // play error is shown.
            JSONObject jsonObject = (JSONObject) event.mResult;
            try {
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                // Both checks must pass; for example, code 0 with any other message counts as
                // failure.
                if (code == 0 && "success".equals(message)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject videoList = data.getJSONObject("video_list");
                    JSONObject video1 = videoList.getJSONObject("video_1");
                    String mainUrl = video1.getString("main_url");
                    // Line breaks are stripped before decoding; the decoded bytes become the
                    // address using the platform default charset.
                    mainUrl = mainUrl.replaceAll("\\n", "");
                    byte[] urlBytes = Base64.decode(mainUrl, Base64.DEFAULT);
                    String url = new String(urlBytes);
                    // The same decoded address is stored as both the playable address and the
                    // item's page address.
                    event.newsInfo.video_url = url;
                    event.newsInfo.url = url;
                    succeed = true;
                }
            } catch (JSONException e) {
            } catch (Exception e) {
            }

            if (!succeed) {
                videoPresenter.showPlayError();
            } else {
                VideoInfoAdapter videoInfo = new VideoInfoAdapter(event.newsInfo, VideoInfoAdapter.PageMode.Detail, VideoPlayerController.PlayTrigger.UserClick, event.userInitiated);
                // Only for the one playType value checked here is engine type 2 selected, and this
                // happens before playVideoInfo.
                if (TextUtils.equals(event.newsInfo.playType, "sohusdk")) {
                    videoPresenter.setEngineType(2);
                }
                playVideoInfo(videoInfo);
            }
        }
    }

    @Override
    public void playVideo(VideoNewsInfo newsInfo, boolean userInitiated) {
        // isEmpty covers both null and "", so either routes through the news-info request.
        if (TextUtils.isEmpty(videoInfoUrl)) {
            NewsInfoRequest newsInfoRequest = new NewsInfoRequest();
            VideoInfoEvent event = new VideoInfoEvent();
            event.setRequestType(24);
            newsInfoRequest.setIds(getGroupId(), getItemId2())
                    .setCallback(event);
            newsInfoRequest.setContext(this).execute();
        } else {
            requestVideoUrl(newsInfo, userInitiated);
        }
    }

    private void requestVideoUrl(BaseNewsInfo newsInfo, boolean userInitiated) {
        com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo toutiaoVideoInfo = (com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo) newsInfo;
        // With a null item, the previous videoInfoUrl is kept and reused for the request.
        if (newsInfo != null) {
            videoInfoUrl = toutiaoVideoInfo.getVideoInfoRequestUrl();
        }
        VideoUrlEvent urlEvent = new VideoUrlEvent(toutiaoVideoInfo, userInitiated);
        urlEvent.setRequestType(24);
        new ToutiaoVideoInfoRequest.Builder(ToutiaoVideoDetailActivity.this).setUrl(videoInfoUrl)
                .setPrimaryRequest(urlEvent).build().execute();
    }

    @Override
    public void showNewsDetail(VideoNewsInfo newsInfo, boolean userInitiated) {
        com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo videoInfo = (com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo) newsInfo;
        // The group id, item id and comment count are stored before the base class handles the
        // item.
        setGroupId(videoInfo.groupID);
        setItemId(videoInfo.itemID);
        setCommentCount((int) videoInfo.commentCnt);
        super.showNewsDetail(newsInfo, userInitiated);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetToutiaoRelativeNews(RelativeNewsEvent event) {
        if (event != null && event.mResult != null) {
            JSONObject jsonObject = (JSONObject) event.mResult;
            ArrayList<OneNewsInfo> relatedNewsList = new ArrayList<>();
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray newsArray = data.getJSONArray("related_video_toutiao");
                for (int i = 0; i < newsArray.length(); i++) {
                    JSONObject newsObject = newsArray.getJSONObject(i);
                    TouTiaoNewsParser newsParser = TouTiaoNewsParser.getInstance();
                    OneNewsInfo newsInfo = newsParser.parse(newsObject, NewsParser.RELATIVE_NEWS_LIST, 1);
                    // Only items parsed as the typed video class are kept; other news types in the
                    // array are skipped.
                    if (newsInfo != null && com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo.class.isInstance(newsInfo)) {
                        relatedNewsList.add(newsInfo);
                    }
                }
            } catch (JSONException e) {
            } catch (NullPointerException e) {
            }
            // Still called after a parse failure, with the items gathered so far. For example, if
            // the third of five entries is malformed, only the video items among the first two are
            // shown, and the list may be empty.
            showSimilarNews(relatedNewsList);
        }
    }

    @Override
    protected void loadDetailInfo() {
        RelativeNewsEvent event = new RelativeNewsEvent();
        event.setRequestType(24);
        RelativeNewsRequest relativeNewsRequest = new RelativeNewsRequest();
        // Requests page 1 for the current group and item ids; onGetToutiaoRelativeNews receives
        // the reply.
        relativeNewsRequest.setCallback(event)
                .setIds(getGroupId(), getItemId2())
                .setPage(1)
                .build().execute(1);
    }
}
