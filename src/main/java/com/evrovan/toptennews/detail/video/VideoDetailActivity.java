/*
 * Runs the detail page for one video news item: a player at the top and a ListView below it, whose
 * CommentAdapter shows a header, commercial slots, similar news and paged comments. onCreate takes
 * the news item from the base class, loads the video when its URL is known, and always requests
 * the detail info. The DetailEvent handler parses that reply to set commentability, likes, similar
 * news and the commercial ad, and it fills in the video when the URL was missing. Scroll callbacks
 * page in comments and time or report ad exposure, using shared scratch rectangles and once-only
 * flags that are reset per page. EventBus subscribers keep comment counts, approve states and the
 * commercial slot in step, while the VideoPlayerHost callbacks switch full screen on and off.
 */
package com.evrovan.toptennews.detail.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.evrovan.network.event.EventTask;
import com.evrovan.network.event.RequestEvent;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.parse.NewsParser;
import com.evrovan.toptennews.base.parse.style.NewsParserFactory;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.CommentManager;
import com.evrovan.toptennews.comment.CommentScrollListener;
import com.evrovan.toptennews.comment.EndlessScrollListener;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.ui.CommentListenerRegistry;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarHelper;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarManager;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigKey;
import com.evrovan.toptennews.detail.CommentReplyActivity;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.detail.DetailCommentListActivity;
import com.evrovan.toptennews.detail.comment.CommentAdapter;
import com.evrovan.toptennews.detail.comment.CommentAdapterConfig;
import com.evrovan.toptennews.event.ApproveEvent;
import com.evrovan.toptennews.event.CommentDeletedEvent;
import com.evrovan.toptennews.event.RemoveCommercialEvent;
import com.evrovan.toptennews.event.ReplyDeletedEvent;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.video.ui.LifecycleListener;
import com.evrovan.toptennews.video.ui.VideoPlayerHost;
import com.evrovan.toptennews.video.ui.VideoProgressListener;
import com.evrovan.toptennews.video.impl.OrientationHandler;
import com.evrovan.toptennews.video.impl.PlayerController;
import com.evrovan.toptennews.video.impl.PlayerViewBinder;
import com.evrovan.toptennews.video.impl.VideoInfoAdapter;
import com.evrovan.toptennews.video.impl.event.PlayingProgressEvent;
import com.evrovan.toptennews.video.model.VideoInfo;
import com.evrovan.toptennews.video.player.VideoPlayerController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the VideoPlayerHost for its own PlayerController, so the player calls back here for full
 * screen, back presses and page visibility.
 */
@SuppressLint("InlinedApi")
public class VideoDetailActivity extends DetailCommentListActivity implements VideoPlayerHost {
    private static final String TAG = VideoDetailActivity.class.getSimpleName();
    private boolean finished = false;

    public void markFinished() {
        finished = true;
    }

    /**
     * Set in onCreate only when the base news info is a VideoNewsInfo; if it stays null the
     * activity closes. applyVideoInfo later fills its video fields if video_url was absent.
     */
    private VideoNewsInfo videoNewsInfo;
    protected boolean newsLoaded;
    /**
     * Chooses "about" or "default" as the request source in loadDetailInfo; refreshHeader reloads
     * it from the intent, and showNewsDetail overrides it for the in-place page.
     */
    private boolean fromAbout;
    /**
     * True between enterFullScreen (or its fallback) and exitFullScreen; while set,
     * onPlayingProgressUpdated never shows the jump guide.
     */
    private boolean fullScreen;
    /**
     * Created in createDelegate and used unguarded by onBackPressed, the full-screen methods and
     * playVideoInfo.
     */
    protected PlayerController videoPresenter;
    protected ListView commentList;
    protected CommentAdapter commentAdapter;

    private View statusBarView;

    /**
     * Commercial items already reported as shown in the list, so each one is reported once per
     * page; cleared by onDestroy and showNewsDetail.
     */
    private Set<OneNewsInfo> shownCommercials = new HashSet<>();
    /**
     * Once-per-page flag for the header's commercial container, reset wherever shownCommercials is
     * cleared.
     */
    private boolean commercialReported = false;

    @Override
    protected boolean onShowAllClicked(View v) {
        // pendingRequests works as a 0/1 toggle that the scroll callbacks also write: 0 means the
        // list is at its top, 1 means it is in the comments.
        boolean request = super.onShowAllClicked(v);
        request = true;
        // At 0 the list jumps to position 1, the toggle flips to 1, and a load is scheduled in
        // case nothing is pending. Otherwise it returns to the top and reports false.
        if (pendingRequests == 0) {
            // To show all comments
            commentList.setSelection(1);
            pendingRequests = 1;
            scheduleRefreshIfEmpty();
        } else {
            commentList.setSelection(0);
            pendingRequests = 0;
            request = false;
        }
        return request;
    }

    /**
     * Posts onLoadMore 300 ms later, only when the adapter's pending count is zero or less. The
     * Handler binds to the calling thread's looper, which is the UI thread for a click.
     */
    private void scheduleRefreshIfEmpty() {
        if (commentAdapter != null && commentAdapter.getPendingCount() <= 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore();
                }
            }, 300);
        }
    }

    @Override
    public StatusBarMode getStatusBarColorMode() {
        return StatusBarMode.status_bar_color_full_screen;
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Set after super has read the extras, so this layout id is the one in effect for the
        // page.
        contentLayoutId = R.layout.activity_video_detail;
    }

    @Override
    protected void initCommentViews() {
        super.initCommentViews();
        // refreshHeader writes into commentAdapter, so by this point the adapter must already have
        // been created in setupShowAllButton.
        adjustStatusBarHeight();
        // The header's play count comes from the "play_count" intent extra.
        refreshHeader(getIntent().getStringExtra("play_count"), getIntent().getStringExtra("video_thumb"));
        setSingleChoiceMode();
        ThemeUtils.applyTheme(getWindow().getDecorView());
    }

    @Override
    protected void setupShowAllButton() {
        super.setupShowAllButton();
        commentList = (ListView) findViewById(R.id.comment_list);
        // A single type value, 1 for Toutiao news and 0 otherwise, is given both to the adapter
        // and to its config.
        int type = isTtNews() ? 1 : 0;
        commentAdapter = new CommentAdapter<>(this, type, commentList, new CommentAdapterConfig(type, getDocID(), getOriginalUrl(), CommentManager.getInstance()));
        commentList.setAdapter(commentAdapter);
        // EndlessScrollListener turns scrolling into these callbacks. Top and bottom keep
        // pendingRequests in step with where the list really is, so onShowAllClicked toggles the
        // right way.
        commentList.setOnScrollListener(new EndlessScrollListener(new CommentScrollListener() {
            @Override
            public void onScrollTop() {
                pendingRequests = 0;
            }

            @Override
            public void onScrollBottom() {
                pendingRequests = 1;
            }

            @Override
            public void onLoadMore() {
                // Comments are paged in only while the news is commentable.
                if (commentAdapter == null || !isCommentable()) {
                    return;
                }
                commentAdapter.loadComments();
            }

            @Override
            public void onScrolling() {
                // Both checks run on every scroll event, so each keeps its own guards against
                // reporting twice.
                checkFirstItemContainers();
                checkCommercialExposure();
            }
        }));
    }

    private View commercialView;

    /**
     * Scans only the attached children, whose count is last minus first visible position plus one.
     * With first 4 and last 7, indices 0 to 3 are checked. It returns the first row whose
     * view_type tag is 3, or null.
     */
    private View findCommercialView() {
        if (commentList != null) {
            for (int i = 0; i <= commentList.getLastVisiblePosition() - commentList.getFirstVisiblePosition(); i++) {
                View itemView = commentList.getChildAt(i);
                if (itemView != null) {
                    Integer type = (Integer) itemView.getTag(R.id.view_type);
                    if (type.intValue() == 3) {
                        return itemView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scratch rectangles that the exposure checks reuse on each scroll event; they hold screen
     * coordinates.
     */
    private Rect listRect = new Rect();
    private Rect itemRect = new Rect();

    /**
     * Times how long the row found by findCommercialView is on screen. The start is recorded once
     * the row lies fully inside the list. The end is reported only when the row is no longer fully
     * inside and the list is back near its top, with the last visible position at 1 or less.
     */
    private void checkCommercialExposure() {
        if (commentList != null) {
            // The found row is cached until an end report clears it, so the scan over children
            // runs only while nothing is cached.
            if (commercialView == null) {
                commercialView = findCommercialView();
            }
            if (commercialView != null) {
                int[] loc = new int[]{0, 0};
                commentList.getLocationOnScreen(loc);
                listRect.left = loc[0];
                listRect.top = loc[1];
                listRect.right = listRect.left + commentList.getWidth();
                listRect.bottom = listRect.top + commentList.getHeight();
                int[] itemLoc = new int[]{0, 0};
                commercialView.getLocationOnScreen(itemLoc);
                viewRect.left = itemLoc[0];
                viewRect.top = itemLoc[1];
                viewRect.right = viewRect.left + commercialView.getWidth();
                viewRect.bottom = viewRect.top + commercialView.getHeight();
                // getPauseTime being null means no timing is running, which stops a second start
                // report while the row stays visible.
                if (getPauseTime() == null && listRect.contains(viewRect)) {
                    pauseTime = new Date();
                    AnalyticsReporter.reportCommentViewStart(getNewsInfo());
                }
                // Example: if the row is half clipped while the last visible position is 5, no end
                // is sent. The timing continues until the user scrolls back up.
                if (getPauseTime() != null && !listRect.contains(viewRect) && commentList.getLastVisiblePosition() <= 1) {
                    AnalyticsReporter.reportCommentViewEnd(getPauseTime(), getNewsInfo());
                    // Dropping the cached row makes the next scroll look it up again, because the
                    // ListView may reuse that View for another position.
                    commercialView = null;
                    clearPauseTime();
                }
            }
        }
    }

    /**
     * Reports a list exposure for each commercial child of a visible group, but only once the
     * child fits fully inside the list on screen. A child that is only partly visible is tried
     * again on later scrolls, because it is added to shownCommercials only when reported.
     */
    private void reportCommercialsInGroup(ViewGroup gruop) {
        if (gruop != null && gruop.getVisibility() == View.VISIBLE) {
            int childCount = gruop.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = gruop.getChildAt(i);
                OneNewsInfo info = (OneNewsInfo) child.getTag(R.id.news_list_item_tag_info);
                // 广告曝光
                if (info != null && info.isCommercialType() && !shownCommercials.contains(info)) {
                    int[] loc = new int[]{0, 0};
                    commentList.getLocationOnScreen(loc);
                    listRect.left = loc[0];
                    listRect.top = loc[1];
                    listRect.right = listRect.left + commentList.getWidth();
                    listRect.bottom = listRect.top + commentList.getHeight();
                    int[] itemLoc = new int[]{0, 0};
                    child.getLocationOnScreen(itemLoc);
                    itemRect.left = itemLoc[0];
                    itemRect.top = itemLoc[1];
                    itemRect.right = itemRect.left + child.getWidth();
                    itemRect.bottom = itemRect.top + child.getHeight();
                    if (listRect.contains(itemRect)) {
                        shownCommercials.add(info);
                        // mIsToutiao picks the reporting call; the event and click type are the
                        // same on both paths.
                        if (info.mIsToutiao) {
                            AnalyticsReporter.reportCommercialTtEvent(AnalyticsReporter.CommercialEventType.Show_In_List, AnalyticsReporter.ClickType.NotClick, info);
                        } else {
                            AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Show_In_List, AnalyticsReporter.ClickType.NotClick, info);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same full-visibility test as reportCommercialsInGroup, but for the single container ad.
     * commercialReported caps it at one report per page.
     */
    private void reportCommercialContainer(DetailCommercialContainer container) {
        if (container != null && !commercialReported && container.getVisibility() == View.VISIBLE) {
            OneNewsInfo info = container.getCommercialInfo();
            if (info != null) {
                int[] loc = new int[]{0, 0};
                commentList.getLocationOnScreen(loc);
                listRect.left = loc[0];
                listRect.top = loc[1];
                listRect.right = listRect.left + commentList.getWidth();
                listRect.bottom = listRect.top + commentList.getHeight();
                int[] itemLoc = new int[]{0, 0};
                container.getLocationOnScreen(itemLoc);
                itemRect.left = itemLoc[0];
                itemRect.top = itemLoc[1];
                itemRect.right = itemRect.left + container.getWidth();
                itemRect.bottom = itemRect.top + container.getHeight();
                if (listRect.contains(itemRect)) {
                    commercialReported = true;
                    if (info.mIsToutiao) {
                        AnalyticsReporter.reportCommercialTtEvent(AnalyticsReporter.CommercialEventType.Show_In_List, AnalyticsReporter.ClickType.NotClick, info);
                    } else {
                        AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Show_In_List, AnalyticsReporter.ClickType.NotClick, info);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any running exposure timing at pause and clears it, so onResume starts a new timing
        // instead of carrying the old start time over.
        AnalyticsReporter.reportCommentViewEnd(getPauseTime(), getNewsInfo());
        clearPauseTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again on return, because no scroll event occurs to restart timing for an ad that
        // is still on screen.
        checkCommercialExposure();
    }

    /**
     * Screen rectangle of the timed commercial row, filled by checkCommercialExposure.
     */
    private Rect viewRect = new Rect();

    /**
     * Works only while position 0, the header row, is attached. Its ViewHolder carries the
     * commercial group and the container that the two reporters check.
     */
    private void checkFirstItemContainers() {
        if (commentList != null && commentList.getFirstVisiblePosition() == 0) {
            View itemView = commentList.getChildAt(0);
            if (itemView != null) {
                CommentAdapter.ViewHolder holder = (CommentAdapter.ViewHolder) itemView.getTag(R.id.view_holder);
                if (holder != null) {
                    ViewGroup gruop = holder.commercialGroup;
                    DetailCommercialContainer container = holder.commercialContainer;
                    reportCommercialsInGroup(gruop);
                    reportCommercialContainer(container);
                }
            }
        }
    }

    private void setSingleChoiceMode() {
        commentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onCommentsDisabled() {
        // Reloads the detail part of the adapter and then notifies it, so the list redraws without
        // the comment rows tied to commenting.
        commentAdapter.reloadDetail();
        commentAdapter.notifyDataSetChanged();
    }

    private void adjustStatusBarHeight() {
        // Only from KitKat on is the placeholder sized to the real status bar height and shown;
        // below that it keeps its layout settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView = findViewById(R.id.status_bar_bg);
            statusBarView.getLayoutParams().height = StatusBarHelper.getStatusBarHeight(this);
            if (statusBarView != null) {
                statusBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the news item is read, so comment callbacks can reach this page from
        // the start.
        CommentListenerRegistry.getInstance().register(this);
        if (getNewsInfo() != null && getNewsInfo() instanceof VideoNewsInfo) {
            videoNewsInfo = (VideoNewsInfo) getNewsInfo();
            // commentAdapter is used here without a check, so it must already exist once
            // super.onCreate returns.
            commentAdapter.setNewsInfo(videoNewsInfo);
        }
        if (videoNewsInfo != null) {
            // With a known URL the video ad is requested and the player loads without autostart;
            // otherwise applyVideoInfo does both after the detail reply arrives.
            if (videoNewsInfo.video_url != null) {
                loadVideoAd(videoNewsInfo, false);
                playVideo(videoNewsInfo, false);
            }
            // Always requested, since the reply supplies commentability, likes, similar news and
            // the ad even when the video URL is already known.
            loadDetailInfo();
        } else {
            closeActivity();
        }
    }

    @Override
    public void onSystemUiChanged() {
        super.onSystemUiChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on each start, so playback resumes when the page comes back to the foreground.
        getPlayerController().getPlayerControl().setPlayOnStart(true);
    }

    @Override
    protected boolean shouldReportPenetrate() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!finished) {
            markFinished();
        }
        // Clears the adapter's comments and the per-page exposure state on destroy.
        if (commentAdapter != null) {
            commentAdapter.reloadComments();
        }
        if (shownCommercials != null) {
            shownCommercials.clear();
        }
        commercialReported = false;
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first. When its onBackPressed returns true, the page
        // neither pops a step nor closes.
        if (!videoPresenter.onBackPressed()) {
            if (pendingBackSteps > 0) {
                popBackStep();
            } else {
                finish();
                // The slide animation runs opposite to the one used to open a reply page.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        }
    }

    @Override
    public void popBackStep() {
        // Only a depth of 1 is handled here, by dismissing the comment composer.
        if (pendingBackSteps == 1) {
            dismissComposer();
        }
    }

    @Override
    public int getColor() {
        // Black is also passed as "status_bar_color" to the reply page in submitReport.
        return Color.BLACK;
    }

    /**
     * Hides the system bars and the comment bar, and turns off slide-to-close until
     * exitFullScreen. The fullScreen flag also keeps the jump guide from appearing.
     */
    @Override
    public void enterFullScreen() {
        StatusBarManager.hideStatusBar(this);
        StatusBarManager.hideNavigationBar(this);
        hideCommentBar();
        videoPresenter.getPlayerControl().getScreenState().setScreenMode(3);
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }
        setSlideEnabled(false);
        fullScreen = true;
        // Hides any jump guide already on screen, and fullScreen keeps a new one from being shown.
        hideJumpGuide();
    }

    /**
     * Same as enterFullScreen, except that the status bar placeholder is hidden only from KitKat
     * on.
     */
    @Override
    public void enterFullScreenFallback() {
        StatusBarManager.hideStatusBar(this);
        StatusBarManager.hideNavigationBar(this);
        hideCommentBar();
        videoPresenter.getPlayerControl().getScreenState().setScreenMode(3);
        if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.GONE);
        }
        setSlideEnabled(false);
        fullScreen = true;
        hideJumpGuide();
    }

    @Override
    public void exitFullScreen() {
        StatusBarManager.showStatusBar(this);
        StatusBarManager.showNavigationBar(this);
        showCommentBar();
        videoPresenter.getPlayerControl().getScreenState().setScreenMode(6);
        // The placeholder comes back only from KitKat on, matching adjustStatusBarHeight, which
        // shows it only there.
        if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
        }
        setSlideEnabled(true);
        fullScreen = false;
    }

    @Override
    public void onPageStateChanged(int state) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public PlayerController getPlayerController() {
        return videoPresenter;
    }

    @Override
    public void onPageClosed() {
        // Sent through onBackPressed so the player and open back steps are handled first, as with
        // the hardware key.
        onBackPressed();
    }

    /** The detail page's own video stops while the page is hidden or stopped. */
    public void onPageHidden() {
        if (videoPresenter != null) {
            videoPresenter.pause(VideoPlayerController.PauseReason.PageClose);
        }
    }

    public void onPageStopped() {
        // A stopped page is treated the same as a hidden one.
        onPageHidden();
    }

    /** Playback restarts only on a tap. */
    public void onPageShown() {
    }

    /**
     * Sets the title only on a TextView and ignores any other view.
     */
    public void bindTitle(String title, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }

    /** The detail page has no list to lay the player over again. */
    public void onPlayerAction(int action) {
    }

    public void onPlayerCleanup() {
    }

    /**
     * Player container found in createDelegate; it is laid out again after each video load.
     */
    View playerRoot;

    // Result event of the detail info request
    private static class DetailEvent extends RequestEvent {
    }

    @Override
    public void onContainerLayout(String action, View view) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation to the OrientationHandler, which is null until createDelegate has run.
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    LifecycleListener playerView;

    @Override
    protected BasePresenter createDelegate() {
        // playerRoot must be found first, since the view binder is built around it.
        findPlayerRoot();
        playerView = new OrientationHandler(this);
        PlayerViewBinder videoView = new PlayerViewBinder(playerRoot, playerView, new VideoProgressListener() {
            @Override
            public void onProgressUpdate(VideoInfo info, int ticks) {
                // Each progress tick is reported through shareHelper along with the current news
                // item and the user token.
                if (shareHelper != null) {
                    shareHelper.reportProgress(ticks, getNewsInfo(), SeNewsApplication.getToken(), 5);
                }
            }
        });
        // Cloud config picks the player backend: 0 when USE_IJKPLAYER is true and 1 otherwise.
        boolean enableIJK = CloudConfig.getBoolean(CloudConfigKey.USE_IJKPLAYER).booleanValue();

        videoPresenter = new PlayerController(videoView, this, 400L, new VideoAnalyticsListener(), enableIJK ? 0 : 1);
        videoPresenter.setPlayMode(6);
        return videoPresenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DetailEvent event) {
        if (event == null) {
            return;
        }
        if (event.resultCode == EventTask.RESULT_NETWORK_ERROR) {
            AnalyticsReporter.reportGetContentResult(false, getOriginalUrl(), 1);
            return;
        } else if (event.mResult == null) {
            return;
        } else if (event.resultCode == EventTask.RESULT_HTTP_ERROR) {
            AnalyticsReporter.reportGetContentResult(false, getOriginalUrl(), 0);
        }
        JSONObject object = (JSONObject) event.mResult;
        JSONObject detail = null;
        JSONArray detailArray = null;
        ArrayList<OneNewsInfo> listSimilarNews = new ArrayList<>();
        try {
            // Only the first url_info entry is read. cont_trans is stored as the content penetrate
            // string before that entry is parsed.
            detailArray = object.getJSONArray("url_info");
            String contPenetrate = object.optString("cont_trans");
            setContentPenetrate(contPenetrate);
            // An empty url_info throws here, which goes to the catch and then shows no similar
            // news, because nothing has been collected yet.
            detail = detailArray.getJSONObject(0);
            if (detail == null) {
                return;
            }
            updateCommentable(detail.optBoolean("commentable"));
            setLikeCount(detail.optInt("like_count"));
            // Each similar_url entry either holds an ad_list, whose ads are added one by one and
            // linked to the current news, or is a news item itself. For example,
            // [{ad_list:[a1,a2]},{x}] gives a1, a2, x in that order.
            if (detail.has("similar_url")) {
                JSONArray similarContent = detail.getJSONArray("similar_url");
                for (int listIndex = 0; listIndex < similarContent.length(); listIndex++) {
                    JSONObject similarContentItem = (JSONObject) similarContent.get(listIndex);
                    if (similarContentItem != null) {
                        JSONArray ladList = similarContentItem.optJSONArray("ad_list");
                        if (ladList != null) {
                            for (int adIndex = 0; adIndex < ladList.length(); adIndex++) {
                                JSONObject ad = (JSONObject) ladList.get(adIndex);
                                OneNewsInfo newsItem = buildSimilarNews(ad, detail);
                                if (newsItem != null) {
                                    newsItem.relatedNewsInfo = getNewsInfo();
                                    listSimilarNews.add(newsItem);
                                }
                            }
                        } else {
                            OneNewsInfo newsItem = buildSimilarNews(similarContentItem, detail);
                            if (newsItem != null) {
                                listSimilarNews.add(newsItem);
                            }
                        }
                    }
                }
            }
            // The ad comes before the video info, and both run only if the similar news parsed
            // without a JSONException.
            applyCommercialAd(detail);
            applyVideoInfo(detail);
        } catch (JSONException ignored) {
        }
        // Runs even after a JSONException, showing any items collected before the failure.
        showSimilarNews(listSimilarNews);
    }

    private void applyVideoInfo(JSONObject content) {
        // Acts only when no video URL was known yet, so a video that onCreate already loaded is
        // not loaded a second time.
        if (content != null && videoNewsInfo != null && videoNewsInfo.video_url == null) {
            videoNewsInfo.video_url = content.optString("video_url");
            videoNewsInfo.play_count = content.optInt("visit");
            // A missing video_time shows as "00:00".
            videoNewsInfo.mTime = content.optString("video_time", "00:00");
            videoNewsInfo.source_url = content.optString("source_url");
            // The ad is requested and the player loads without autostart, the same as the path in
            // onCreate.
            loadVideoAd(videoNewsInfo, false);
            playVideo(videoNewsInfo, false);
            if (commentAdapter != null) {
                commentAdapter.setSource(content.optString("source"));
                commentAdapter.setPlayCount(videoNewsInfo.getPlayCountText());
                commentAdapter.setNewsInfo(videoNewsInfo);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    private OneNewsInfo buildSimilarNews(JSONObject ad, JSONObject detailContent) {
        // Parses one similar-news item for the relative news list. A null result tells the caller
        // to skip the item.
        OneNewsInfo newsItem = NewsParserFactory.getInstance().parse("推荐", ad, NewsParser.RELATIVE_NEWS_LIST, 4);
        if (newsItem == null) {
            return null;
        }
        newsItem.listID = detailContent.optString("similar_listid");
        // The item takes its list context from the detail object; a missing similar_listindex
        // gives a pageID of -1.
        newsItem.pageID = detailContent.optInt("similar_listindex", -1);
        newsItem.listPenetrate = detailContent.optString("similar_listtrans");
        newsItem.ifListPenetrate = detailContent.optBoolean("similar_listtransback");
        // Commercial items are linked to the current news and reported as received when they are
        // built, before any exposure.
        if (newsItem.isCommercialType()) {
            newsItem.relatedNewsInfo = getNewsInfo();
            AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Get, AnalyticsReporter.ClickType.NotClick, newsItem);
        }
        return newsItem;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCommercial(RemoveCommercialEvent event) {
        if (commentAdapter != null) {
            commentAdapter.setCommercialInfo(null);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first ad_list entry is used, parsed under the default category. It gets the same
     * list context fields as the similar news before it goes to setCommercialInfo, and a Get event
     * is reported for it.
     */
    protected void applyCommercialAd(JSONObject content) {
        JSONObject ad = null;
        JSONArray ads = null;
        if (content != null && content.has("ad_list")) {
            try {
                ads = content.getJSONArray("ad_list");
                if (ads != null && ads.length() > 0) {
                    ad = (JSONObject) ads.get(0);
                } else {
                    ad = null;
                }
            } catch (JSONException ignored) {
            }
            OneNewsInfo currentNews = ad != null ? NewsParserFactory.getInstance().parse(
                    "COMMON", ad, CategoryManager.getInstance().getDefaultCategoryId(), 5) : null;
            if (currentNews != null) {
                currentNews.listID = content.optString("similar_listid");
                currentNews.pageID = content.optInt("similar_listindex", -1);
                currentNews.listPenetrate =  content.optString("similar_listtrans");
                currentNews.ifListPenetrate = content.optBoolean("similar_listtransback");
                currentNews.relatedNewsInfo = getNewsInfo();
                setCommercialInfo(currentNews);
                AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Get,
                        AnalyticsReporter.ClickType.NotClick, currentNews);
            }
        }
    }

    public void setCommercialInfo(OneNewsInfo info) {
        // Only commercial-type items replace currentNews and reach the adapter; null and
        // non-commercial items are ignored.
        if (info != null && info.isCommercialType()) {
            currentNews = info;
            commentAdapter.setCommercialInfo(currentNews);
        }
    }

    protected void loadDetailInfo() {
        // The request carries the original URL, the user token, the "about" or "default" source,
        // the referrer, the list and doc IDs with their penetrate strings, and the news tag, or 0
        // with no news item.
        ApiRequestBuilder request = new ApiRequestBuilder().fillNewsContentParams(this, getOriginalUrl(), "视频", SeNewsApplication.getToken(), fromAbout ? "about" : "default",
                getReferrerUrl(), getListID(), getDocID(), getListPenetrateContent(), getDocPenetrateContent(), getNewsInfo() != null ? getNewsInfo().tag : 0);
        DetailEvent detailEvent = new DetailEvent();
        // The reply comes back as this DetailEvent and is handled by onEvent(DetailEvent) on the
        // main thread.
        detailEvent.setNotifyMask(24);
        new RequestExecutor(request, detailEvent).execute(1);
    }

    @Override
    public void openCommentList() {
        // Position 1 is the first row after the header, so the comments come into view while they
        // load.
        commentList.setSelection(1);
        commentAdapter.loadComments();
    }

    @Override
    protected void submitComment(String content, DetailCommentActivity.CommentCallback callback) {
        if (commentAdapter != null) {
            // The null argument makes this a top-level comment and not a reply.
            commentAdapter.submitReply(content, null, callback);
        }
    }

    @Override
    protected void onCommentsEnabled() {
        if (commentAdapter != null) {
            // On each result the comment count view, the list and the stored count are updated.
            // The stored count comes from the adapter's pending count, not from the
            // newCommentCount argument.
            commentAdapter.addListener(new com.evrovan.toptennews.comment.CommentCallback() {
                @Override
                public void onResult(int newCommentCount) {
                    if (commentAdapter != null) {
                        setCommentCountView(newCommentCount);
                        commentAdapter.notifyDataSetChanged();
                        NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    super.onError(errorCode, message);
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                    // The error message is shown through the application context, so the toast
                    // does not depend on this activity.
                    ToastUtils.makeText(SeNewsApplication.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onCommentAdded(Comment comment) {
        commentAdapter.addComment(comment);
        commentAdapter.notifyDataSetChanged();
        if (commentList != null) {
            // Jumps to position 1 so the newly added comment is shown just below the header.
            commentList.setSelection(1);
        }
    }

    @Override
    protected void onCommentSubmitted() {
        if (commentAdapter != null) {
            // The adapter's pending count serves as the news comment count in the view, on
            // newsInfo and in NewsDataManager.
            setCommentCountView(commentAdapter.getPendingCount());
            newsInfo.commentCnt = commentAdapter.getPendingCount();
            NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
        }
    }

    protected void showSimilarNews(List<OneNewsInfo> listNews) {
        // Each item becomes a VideoNewsInfo, wrapped if needed. Non-commercial items get the
        // in-list video layout, Commercial2 gets the dial layout and Commercial0 the download
        // layout. Other commercial types keep their own displayType.
        for (OneNewsInfo news : listNews) {
            VideoNewsInfo newsInfo;
            if (!(news instanceof VideoNewsInfo)) {
                newsInfo = new VideoNewsInfo(news);
            } else {
                newsInfo = (VideoNewsInfo) news;
            }
            if (!newsInfo.isCommercialType()) {
                newsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial2) {
                newsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_COMMERCIAL_DIAL;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial0) {
                newsInfo.displayType = DisplayType.DISPLAY_TYPE_VIDEO_COMMERCIAL_DOWNLOAD;
            }
            // Items are appended to newsList, which showNewsDetail clears before it loads another
            // video.
            newsList.add(newsInfo);
        }
        commentAdapter.setNewsList(newsList);
    }

    public void playVideo(VideoNewsInfo news, boolean start) {
        if (news != null) {
            VideoInfoAdapter video = new VideoInfoAdapter(news,
                    VideoInfoAdapter.PageMode.Detail,
                    VideoPlayerController.PlayTrigger.UserClick, start);
            // A "sohusdk" play type switches the player type to 2 before the load.
            if (videoPresenter != null && TextUtils.equals(news.playType, "sohusdk")) {
                videoPresenter.setPlayerType(2);
            }
            playVideoInfo(video);
        }
    }

    protected void playVideoInfo(VideoInfo video) {
        // The current video is paused with StopToPlayNext before the new one loads, and the root
        // is laid out again to fit it.
        videoPresenter.pause(VideoPlayerController.PauseReason.StopToPlayNext);
        videoPresenter.load(video);
        playerRoot.requestLayout();
    }

    private void scrollCommentsTop() {
        if (commentList != null) {
            commentList.setSelection(0);
        }
    }

    /**
     * Turns this page into the detail page of another video without starting a new activity.
     * Comments, exposure state and similar news are reset before the new item's data, header and
     * detail request are set up. Playback then starts with autostart.
     */
    public void showNewsDetail(VideoNewsInfo info, boolean fromAbout) {
        if (commentAdapter != null) {
            commentAdapter.resetComments();
            commentAdapter.reloadComments();
        }
        if (shownCommercials != null) {
            shownCommercials.clear();
        }
        commercialReported = false;
        newsList.clear();
        scrollCommentsTop();
        // The current URL is captured before setOriginalUrl overwrites it, so the referrer is the
        // page being left.
        String fromaddr = getOriginalUrl();
        PendingNewsHolder.setPending(info);
        setSourceId(info.sourceID);
        setOriginalUrl(info.url);
        setTitle(info.title);
        commentAdapter.onCommentDeleted(info.getDocID());
        commentAdapter.onCommentReported(info.url);
        commentAdapter.setTitle(info.title);
        newsInfo = info;
        commentAdapter.setNewsInfo(newsInfo);
        // The header gets the first image URL, or null when there is none.
        refreshHeader(info.getPlayCountText(), info.imageUrl != null && info.imageUrl.length > 0 ? info.imageUrl[0] : null);
        // Set after refreshHeader, which reloads fromAbout from the intent and would otherwise
        // undo this value.
        this.fromAbout = fromAbout;
        setDisplayType(info.displayType);
        setReferrer(fromaddr);
        loadDetailInfo();
        boolean alreadyFav = NewsDataManager.getInstance().isFavorite(info);
        commentBar.getBarView().setAlreadyFav(alreadyFav);
        newsLoaded = true;
        playVideo(info, true);
        // true sends "about" as the source of the video ad request.
        loadVideoAd(info, true);
    }

    private void findPlayerRoot() {
        playerRoot = findViewById(R.id.player_root);
    }

    private void refreshHeader(String playCount, String thumb) {
        // Re-reads "from_about" from the intent on each call, which is why showNewsDetail assigns
        // fromAbout afterwards.
        fromAbout = getIntent().getBooleanExtra("from_about", false);
        commentAdapter.setPlayCount(playCount);
        commentAdapter.setTitle(getDisplayTitle());
        commentAdapter.setSource(getSourceName());
        commentAdapter.setNewsInfo(getNewsInfo());
    }

    protected void loadVideoAd(VideoNewsInfo info, boolean recommend) {
        if (info != null) {
            // Toutiao-style items ask for the small detail ad and all others for the big one; the
            // request carries the enum's ordinal.
            OneNewsInfo.ArticleType viewType = info.displayType == DisplayType.DISPLAY_TYPE_VIDEO_IN_TOUTIAO ? OneNewsInfo.ArticleType.VideoDetailSmall : OneNewsInfo.ArticleType.VideoDetailBig;
            ApiRequestBuilder request = new ApiRequestBuilder().fillVideoPlayParams(this, info.url, viewType.ordinal(), recommend ? "about" : "default", SeNewsApplication.getToken(),
                    info.getListID(), info.getDocID(), info.getListPenetrateContent(), info.getDocPenetrateContent());
            // No result event is attached to this request.
            new RequestExecutor(request).execute(1);
        }
    }

    @Override
    public void submitReport(String content, String commentId) {
        super.submitReport(content, commentId);
        // The current news item is stored for the reply page before it opens.
        PendingNewsHolder.setPending(getNewsInfo());
        // The comment is found by id in the adapter and passed on as a CommentItem, with content
        // as the prefilled prefix.
        Comment comment = commentAdapter.getCommentById(commentId);
        Intent intent = new Intent(this, CommentReplyActivity.class);
        intent.putExtra("comment_info", (CommentItem) comment);
        intent.putExtra("topic_id", getUrl());
        intent.putExtra("url", getOriginalUrl());
        intent.putExtra("docid", getDocID());
        intent.putExtra("prefix", content);
        intent.putExtra("status_bar_color", getColor());
        startActivity(intent);

        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        AnalyticsReporter.reportClickCommentItem(getNewsInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ApproveEvent event) {
        if (event != null) {
            // Delegates to updateApproveState, which updates both the adapter data and the visible
            // row.
            updateApproveState(event.commentId, event.approveCount, event.approved);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentDeletedEvent event) {
        if (commentAdapter == null || event == null) {
            return;
        }
        // Paging goes back to page 1, then the comment is removed and the new count is stored.
        commentAdapter.selectPage(1);
        setCommentCountView(commentAdapter.getPendingCount());
        commentAdapter.removeComment(event.commentId, event.extra);
        commentAdapter.notifyDataSetChanged();
        NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentEvent(ReplyDeletedEvent event) {
        if (commentAdapter == null) {
            return;
        }
        if (event != null && event.parentComment != null && event.comment != null) {
            // The page follows the parent's reply count: 3 replies select page 4, and no replies
            // select page 1.
            commentAdapter.selectPage(event.parentComment.getReplyCount() > 0 ? event.parentComment.getReplyCount() + 1 : 1);
            commentAdapter.removeComment(event.comment.getCmtId(), event.extra);
        }
        // The count view and stored count are updated even when the event is incomplete and
        // nothing was removed.
        setCommentCountView(commentAdapter.getPendingCount());
        NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the adapter's like state, then updates the one visible row whose comment id matches,
     * stopping at the first match. Rows not attached to the list are not touched here.
     */
    private void updateApproveState(String commentId, int count, boolean approve) {
        if (commentAdapter == null || commentList == null) {
            return;
        }
        if (approve) {
            commentAdapter.onCommentLiked(commentId);
        } else {
            commentAdapter.onCommentUnliked(commentId);
        }
        for (int i = 0; i < commentList.getChildCount(); i++) {
            View childView = commentList.getChildAt(i);
            Comment comment  = (Comment) childView.getTag(R.id.comment_info);
            if (comment != null && TextUtils.equals(comment.getCmtId(), commentId)) {
                ApproveView approveView = (ApproveView) childView.findViewById(R.id.approve_erea);
                approveView.setApproveState(approve, count);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayingProgressUpdated(PlayingProgressEvent event) {
        int position = event.position;
        int duration = event.duration;
        // The jump guide appears once, since the persisted flag is set before it is shown. It
        // needs at least half of the video played, show-all not clicked, no full screen and at
        // least 5 pending comments. Example: position 30000 of duration 60000 gives 0.5, which
        // passes.
        if (!ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Comment_Guide_Showed)
                && (float) position / duration >= 0.5f && !clickedShowAll
                && !fullScreen && commentAdapter != null && commentAdapter.getPendingCount() >= 5) {
            ConfigManager.getInstance().set(ConfigManager.ConfigKey.Conf_Comment_Guide_Showed, Boolean.valueOf(true));
            showJumpGuide();
        }
    }
}
