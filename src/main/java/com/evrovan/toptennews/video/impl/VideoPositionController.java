/*
 * Plays video ad items inline in a news list by laying a shared player container over the item's
 * view. When the scroll source reports a video ad item, a delayed check calls startPlay, which
 * stops any previous playback, records the current view, news and request, and loads the player. A
 * VideoState event for that same request object shows the container, moves it onto the item and
 * hides the item's own view. stopPlay reverses all of this. The constructor registers with
 * EventBus, so onDetachedFromWindow must be called to unregister.
 */
package com.evrovan.toptennews.video.impl;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.NewsItemListener;
import com.evrovan.toptennews.base.listener.NewsItemViewListener;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.ui.viewgroup.AbsolutePosFrameLayoutWrapper;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.model.ShareBarEvent;
import com.evrovan.toptennews.model.NewsInfoHolder;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.player.VideoPlayerController;
import com.evrovan.toptennews.video.ui.ViewDecorator;
import com.evrovan.toptennews.video.ui.VideoDataListener;
import com.evrovan.toptennews.video.impl.model.VideoState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPositionController {

    private static final String TAG = VideoPositionController.class.getSimpleName();
    private final ViewDecorator viewLocator;
    private final VideoDataListener scrollSource;
    private final PlayerController playerController;
    private final AbsolutePosFrameLayoutWrapper playerContainer;

    public VideoPositionController(ViewDecorator viewLocator, final VideoDataListener scrollSource,
                                   PlayerController playerController,
                                   AbsolutePosFrameLayoutWrapper playerContainer) {
        this.viewLocator = viewLocator;
        this.scrollSource = scrollSource;
        this.playerController = playerController;
        this.playerContainer = playerContainer;
        // Both listeners are field initializers, so they already exist when the constructor body
        // hands them to the scroll source.
        this.scrollSource.setNewsItemListener(scrollListener);
        this.scrollSource.setNewsItemViewListener(itemListener);
        EventBus.getDefault().register(this);
    }

    public void onDetachedFromWindow() {
        Logger2.d(TAG, " videolist onDetachedFromWindow");
        EventBus.getDefault().unregister(this);
    }

    private Rect screenRect;

    private final Rect emptyRect = new Rect();
    private Rect itemRect;

    /**
     * Reuses one Rect for every call. Example: a container at screen (0,100) that is 1080x600
     * gives (0,100,1080,700).
     */
    private Rect computeScreenRect() {
        if (screenRect == null) {
            screenRect = new Rect();
        }

        int[] pos = {0,0};
        playerContainer.getLocationOnScreen(pos);
        screenRect.left = pos[0];
        screenRect.top = pos[1];
        screenRect.right = screenRect.left + playerContainer.getWidth();
        screenRect.bottom = screenRect.top + playerContainer.getHeight();
        return screenRect;

    }

    /**
     * Returns the shared emptyRect (all zeros) when there is no item or the decorator gives no
     * view; otherwise it overwrites the one reused itemRect.
     */
    private Rect computeItemRect(View item) {
        if (itemRect == null) {
            itemRect = new Rect();
        }

        if (item == null) {
            return emptyRect;
        }

        // The decorated view is measured, not the raw item, so the player matches the area the
        // decorator exposes.
        View decorated = viewLocator.wrapView(item);
        if (decorated == null) {
            return emptyRect;
        }

        int[] pos = {0,0};
        decorated.getLocationOnScreen(pos);
        itemRect.left = pos[0];
        itemRect.top = pos[1];
        itemRect.right = itemRect.left + decorated.getWidth();
        itemRect.bottom = itemRect.top + decorated.getHeight();
        return itemRect;

    }

    /**
     * Posted through EventBus to onRequestAdjustPlayerPos, which acts only when newsInfo is the
     * same object as the playing news.
     */
    public static class AdjustRequest {

        public VideoNewsInfo newsInfo;

    }

    private VideoNewsInfo currentNews;
    private View currentView;

    // set when the item listener reports the current view; the next scroll then stops playback
    private boolean closedByUser;

    /**
     * VideoState events are matched to this exact object, so replacing or clearing it makes events
     * from an older load ignored.
     */
    private VideoInfo currentRequest;

    private final NewsItemViewListener itemListener = new NewsItemViewListener() {
        @Override
        public void onItemView(View v, OneNewsInfo newsInfo) {
            // Compares by identity, so only the exact view that is currently playing sets the
            // flag.
            if (currentView != null && currentView == v) {
                closedByUser = true;
            }
        }
    };


    private final NewsItemListener scrollListener = new NewsItemListener() {
        @Override
        public void onItemAction(View view, final OneNewsInfo newsInfo) {
            // Only ad video article types shown with a recommend display type start inline
            // playback.
            if ((view != null && newsInfo != null
                    && (newsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo
                    || newsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo))
                    && (newsInfo.displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT
                    || newsInfo.displayType == DisplayType.DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT)) {
                Logger2.i("handy", "onScrollShow ");
                // Skips the item when the current request already plays the same URL;
                // TextUtils.equals also treats two null URLs as equal.
                if (currentRequest == null
                        || !TextUtils.equals(currentRequest.getNewsInfo().video_url, ((VideoNewsInfo) newsInfo).video_url)) {
                    if (NetworkUtils.isNetworkConnected(SeNewsApplication.getContext())) {
                        currentNews = (VideoNewsInfo) newsInfo;
                        currentView = view;
                        // currentNews and currentView are set at once. Playback starts only if the
                        // view is still shown after 500 ms, so items scrolled past quickly never
                        // load.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (view.isShown()) {
                                    playOnView(view, (VideoNewsInfo) newsInfo);
                                }
                            }
                        }, 500);
                    }
                }
            }
        }

        @Override
        public void onCommentClick() {
        }

        @Override
        public void onLikeClick() {
        }

        @Override
        public void onDislikeClick() {
            // Acts only while the inline player is shown and not in full screen or switching
            // orientation. If the current view was reported by the item listener, playback stops;
            // otherwise the player is re-aligned.
            if (playerContainer.isShown() && currentView != null && currentNews != null
                    && !playerController.getVideoController().isFullScreen()
                    && !playerController.getVideoController().isLandscapeSwitching()) {
                if (closedByUser) {
                    stopPlay(true, VideoPlayerController.PauseReason.PageClose);
                } else {
                    putVideoOnPosition();
                }
            }
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onReportClick() {
        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Compares by identity. When the current news gets a new view, the item's own view is hidden
     * under the player and the closed flag is reset.
     */
    public void bindCurrentView(OneNewsInfo models, View v) {
        if (models == currentNews) {
            currentView = v;
            closedByUser = false;
            viewLocator.setViewVisible(currentView, false);
        }
    }

    public void putVideoOnPosition() {

        if (currentView != null && currentNews != null) {

            try {

                // The tag shows which news the view now holds, which tells whether the view has
                // been rebound to another item.
                Object tag = currentView.getTag(R.id.news_list_item_tag_info);
                if (tag != null && tag instanceof VideoNewsInfo) {
                    VideoNewsInfo info = (VideoNewsInfo)tag;
                    boolean videoValid = false;
                    if (info == currentNews) {
                        Rect itemRect = computeItemRect(currentView);
                        Rect screenRect = computeScreenRect();
                        if (Rect.intersects(screenRect, itemRect)) {
                            // Converts screen coordinates to container-relative bounds. Example:
                            // item (0,400,1080,1000) with container at (0,100) gives bounds
                            // (0,300,1080,900).
                            playerContainer.setBounds(itemRect.left - screenRect.left,
                                    itemRect.top - screenRect.top,
                                    itemRect.left - screenRect.left + itemRect.width(),
                                    itemRect.top - screenRect.top + itemRect.height());
                            videoValid = true;
                        }
                    }

                    // a tagged item holding the same video url keeps the player running
                    if (info != currentNews && info.video_url.equals(currentNews.video_url)) {
                        videoValid = true;
                    }

                    // Playback stops when the item no longer overlaps the container or the view
                    // now holds a different URL; a view without a VideoNewsInfo tag leaves
                    // playback as it is.
                    if (!videoValid) {
                        Logger2.d("handy", "stopplaycurrent : videoValid");
                        stopPlay(false, VideoPlayerController.PauseReason.PageClose);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Clearing currentRequest makes later VideoState events for this load mismatch. Restoring the
     * item's view and clearing the fields happens only if a view was recorded.
     */
    public void stopPlay(boolean sendCompleteEvent, VideoPlayerController.PauseReason pauseReason) {
        playerController.pauseForReason(pauseReason);
        currentRequest = null;
        hidePlayer();
        if (currentView != null) {
            viewLocator.setViewVisible(currentView, true);
            currentView = null;
            currentNews = null;
            closedByUser = false;
        }
    }

    /**
     * Hides the item's own view once the player is shown on top of it.
     */
    private void resetItemState() {
        if (currentView != null) {
            viewLocator.setViewVisible(currentView, false);
        }
    }

    private void hidePlayer() {
        playerContainer.setVisibility(View.INVISIBLE);
    }

    public void playOnView(View view, VideoNewsInfo newsInfo) {
        startPlay(view, newsInfo, false, false);
    }

    public void startPlay(View view, VideoNewsInfo newsInfo, boolean fullscreen, boolean suggest) {
        // Stopping first restores the previous item's view and drops its request, so its late play
        // results are ignored.
        stopPlay(true, VideoPlayerController.PauseReason.StopToPlayNext);
        currentView = view;
        currentNews = newsInfo;
        closedByUser = false;
        currentRequest = new VideoInfoAdapter(currentNews, VideoInfoAdapter.PageMode.List,
                VideoPlayerController.PlayTrigger.UserClick);
        // A "sohusdk" play type sets player type 2 before loading; other play types keep the
        // player type already set on the controller.
        if (TextUtils.equals(newsInfo.playType, "sohusdk")) {
            playerController.setPlayerType(2);
        }
        playerController.load(currentRequest);
    }
    /**
     * Shows the hidden share bar on the current item, grows its wrapper from zero height over 200
     * ms, hides the extra info bar, and remembers the item's view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareBarEvent event) {
        if (currentView != null) {
            View shareView = currentView.findViewById(R.id.video_share_bar);
            View shareViewWrapper = currentView.findViewById(R.id.video_share_bar_wrapper);
            if (shareView.getVisibility() == View.GONE) {
                if (shareView != null) {
                    shareView.setVisibility(View.VISIBLE);
                }

                if (shareViewWrapper != null) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(shareViewWrapper, "scaleY", 0, 1);
                    animator.setDuration(200);
                    animator.start();
                }

                View extraInfo = currentView.findViewById(R.id.news_extra_info_bar);
                if (extraInfo != null) {
                    extraInfo.setVisibility(View.GONE);
                }

                shareBarView = currentView;

            }
        }
    }
    /**
     * Any holder with non-null news stops the current playback, whichever item it refers to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsInfoHolder holder) {
        if (holder.newsInfo != null) {
            Logger2.d(TAG, "stopplaycurrent : EventDeleteVideo");
            stopPlay(false, VideoPlayerController.PauseReason.PageClose);
        }
    }

    /**
     * On success the container is shown before positioning, then the item is hidden under it; a
     * non-playing result stops with the mobile-network reason.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayResult(VideoState event) {
        if (event.videoInfo == currentRequest) {
            if (event.playing) {
                playerContainer.setVisibility(View.VISIBLE);
                Logger2.d(TAG, "stopplaycurrent : EventVideoPlayResult putVideoOnPosition");
                putVideoOnPosition();
                resetItemState();
            } else {
                Logger2.d(TAG, "stopplaycurrent : EventVideoPlayResult stop");
                stopPlay(false, VideoPlayerController.PauseReason.StopPlayOnMobile);
            }
        }
    }
    private View shareBarView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestAdjustPlayerPos(AdjustRequest request) {
        if (request != null && playerContainer.isShown() && currentView != null && currentNews != null) {
            if (request.newsInfo == currentNews && !playerController.getVideoController().isFullScreen()
                    && !playerController.getVideoController().isLandscapeSwitching()) {
                Logger2.d(TAG, "stopplaycurrent : EventRequestAdjustPlayerPos putVideoOnPosition");
                putVideoOnPosition();
            }
        }
    }
}
