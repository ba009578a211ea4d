/*
 * A list page that plays video inside the list by handing work to a VideoPositionController. The
 * controller places the activity's shared player over an item's image area, which it reaches
 * through the ViewDecorator hooks. setup must run first, because it creates that controller and
 * registers the page with EventBus; most other methods use the controller without a null check.
 * For VideoNewsInfo items, fetchVideoInfo sends a request whose VideoInfoCallback carries the
 * item, view, autoPlay flag and the page's hash. That callback comes back as an EventBus event on
 * the main thread. Playback stops on refresh, on back-to-top and on recycle.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.evrovan.network.callback.HttpCallback;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.TopTenVideoInfo;
import com.evrovan.toptennews.base.newsinfo.typed.VideoNewsInfo;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.AbsolutePosFrameLayoutWrapper;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.newscontent.toutiao.ToutiaoVideoInfoRequest;
import com.evrovan.toptennews.newsitem.streategy.VideoLargeStrategy;
import com.evrovan.toptennews.video.ui.VideoPlayerHost;
import com.evrovan.toptennews.video.ui.ViewDecorator;
import com.evrovan.toptennews.video.impl.PlayerController;
import com.evrovan.toptennews.video.impl.VideoPositionController;
import com.evrovan.toptennews.video.player.VideoPlayerController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListVideoPage extends NewsListBasePage implements ViewDecorator {

    private VideoPositionController videoPresenter;
    /**
     * Holds this instance's hashCode from setup. Every registered page receives each
     * VideoInfoCallback event, and only the page whose value matches the callback's acts on it.
     */
    private int pageHash;

    public NewsListVideoPage(Context context) {
        super(context);
    }

    public NewsListVideoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsListVideoPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsListVideoPage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void reportBigVideo() {
        // Reports only for the single big-video category name.
        if(category != null && "大图视频".equals(category.getName())) {
            CategoryManager.getInstance().reportBigVideo();
        }
    }

    @Override
    protected void onRefreshEnd() {
        reportBigVideo();
    }

    private void reportPageClose() {
        // Stops with reporting on, tagged as a page close.
        stopPlay(true, VideoPlayerController.PauseReason.PageClose);
    }

    @Override
    public void refreshData() {
        // Stops and reports playback before the base class reloads the list.
        reportPageClose();
        super.refreshData();
    }

    @Override
    public void backToTop() {
        super.backToTop();
        // Playback is stopped after the scroll to the top.
        reportPageClose();
    }

    @Override
    public void setViewVisible(View child, boolean visible) {
        // This and wrapView let the controller show, hide and overlay only the item's image area,
        // not the whole row.
        VideoLargeStrategy.VideoViewHolder.applyImageAreaVisible(child, visible);
    }

    @Override
    public View wrapView(View child) {
        return VideoLargeStrategy.VideoViewHolder.getImageArea(child);
    }

    @Override
    public void setup(Activity activity, CategoryItem category, ListType mode) {
        // The activity must implement VideoPlayerHost, or this cast throws ClassCastException.
        PlayerController player = ((VideoPlayerHost)activity).getPlayerController();
        AbsolutePosFrameLayoutWrapper videoLayout =
                (AbsolutePosFrameLayoutWrapper) activity.findViewById(R.id.list_video_wrapper);
        super.setup(activity, category, mode);
        // The controller is built only after super.setup returns, and it gets the listView, player
        // and wrapper layout.
        videoPresenter = new VideoPositionController(this, listView, player, videoLayout);
        pageHash = hashCode();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a page that is detached without setup ever having run.
        if (videoPresenter != null) {
            videoPresenter.onDetachedFromWindow();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewsItemClick(OneNewsInfo item, View itemView) {
        videoPresenter.bindCurrentView(item, itemView);
    }

    public void onVideoPageResume() {
        videoPresenter.putVideoOnPosition();
    }

    public void stopPlay(boolean report, VideoPlayerController.PauseReason reason) {
        videoPresenter.stopPlay(report, reason);
    }

    public void playOnView(View view, TopTenVideoInfo newsInfo) {
        // During a refresh the call is ignored completely: no play request is sent and nothing
        // starts.
        if (!isRefreshing()) {
            requestVideoPlay(newsInfo);

            videoPresenter.playOnView(view, newsInfo);
        }
    }

    private void requestVideoPlay(TopTenVideoInfo newsInfo) {

        // Builds a play request marked as the VideoListBig article type, with the item's list and
        // document identifiers.
        ApiRequestBuilder toptenApiRequest = new ApiRequestBuilder()
                .fillVideoPlayParams(getContext(), newsInfo.url, OneNewsInfo.ArticleType.VideoListBig.ordinal(), "default",SeNewsApplication.getToken(), newsInfo.getListID(), newsInfo.getDocID(), newsInfo.getListPenetrateContent(), newsInfo.getDocPenetrateContent());
        new RequestExecutor(toptenApiRequest).execute(1);
    }

    public void loadVideoInfo(View view, final VideoNewsInfo newsInfo) {
        // Fetches the stream address without autoplay.
        fetchVideoInfo(view, newsInfo, false);
    }

    private void fetchVideoInfo(View view, final VideoNewsInfo newsInfo, boolean autoPlay) {
        String url = newsInfo.getVideoInfoRequestUrl();
        // The callback holds everything the event handler needs later, because the handler sees
        // only the callback and not this call's arguments.
        new ToutiaoVideoInfoRequest.Builder(getContext())
                .setUrl(url)
                .setPrimaryRequest(new VideoInfoCallback(newsInfo, view, autoPlay, pageHash))
                .build()
                .execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToutiaoVideoInfoGet(VideoInfoCallback callback) {
        // A missing callback or an empty result is dropped without any toast.
        if (callback == null || callback.mResult == null) {
            return;
        }

        JSONObject response = (JSONObject) callback.mResult;
        try {
            // getInt, getString and the nested getJSONObject calls throw JSONException when a key
            // is missing, and the catch below handles that.
            int code = response.getInt("code");
            String message = response.getString("message");
            if (code == 0 && "success".equals(message)) {
                JSONObject data = response.getJSONObject("data");
                JSONObject video_list = data.getJSONObject("video_list");
                JSONObject video_detail = video_list.getJSONObject("video_1");
                // main_url is delivered Base64-encoded
                String base64Url = video_detail.getString("main_url");
                base64Url = base64Url.replaceAll("\\n", "");
                String url = new String(Base64.decode(base64Url, Base64.DEFAULT));
                // The decoded address goes into all three URL fields, so any field the player
                // reads holds the same stream.
                callback.newsInfo.url = url;
                callback.newsInfo.video_url = url;
                callback.newsInfo.source_url = url;
            }
        } catch (JSONException e) {
            // Only the page that made the request shows the toast. All pages return here, so no
            // playback starts.
            if (callback.pageHash == pageHash) {
                ToastUtils.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // only handle responses requested by this page instance
        if (callback.pageHash == pageHash) {
            // A response with a non-success code still reaches this point, so playback starts
            // with whatever URL newsInfo already holds.
            if (callback.newsInfo != null) {
                // The autoPlay value comes from fetchVideoInfo; loadVideoInfo always passes false.
                videoPresenter.startPlay(callback.itemView, callback.newsInfo, true, callback.autoPlay);
            } else {
                ToastUtils.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Recycling stops playback without reporting, unlike the refresh and back-to-top paths.
        stopPlay(false, VideoPlayerController.PauseReason.PageClose);
    }

    /**
     * Static, so it keeps no reference to the page. Its public fields are read by
     * onToutiaoVideoInfoGet, which casts the inherited mResult to a JSONObject.
     */
    private static class VideoInfoCallback extends HttpCallback {
        public VideoNewsInfo newsInfo;
        public View itemView;
        public boolean autoPlay;
        public int pageHash;

        public VideoInfoCallback(VideoNewsInfo newsInfo, View view, boolean autoPlay, int id) {
            this.newsInfo = newsInfo;
            this.itemView = view;
            this.autoPlay = autoPlay;
            this.pageHash = id;
        }
    }
}
