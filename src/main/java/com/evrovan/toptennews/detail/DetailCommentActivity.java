/*
 * Abstract base for article detail pages that adds comments, favorites, sharing, read history and
 * read statistics on top of DetailActivity. onCreate registers on EventBus, reads the intent and
 * the pending news item, records the read, then runs super.onCreate and builds the comment views.
 * A comment starts in onLoadMore, which opens the composer dialog. The text comes back through
 * onMessage, which hands it to the subclass hook submitComment with a CommentCallback. That
 * callback routes the result to onCommentSucceeded or onCommentFailed. The bar, composer, draft
 * text and counter are shared state kept in step by these paths, and subclasses fill the empty
 * hooks.
 */
package com.evrovan.toptennews.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.callback.NewsActionCallback;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.dialog.CommentComposerDialog;
import com.evrovan.toptennews.base.ui.dialog.FontSizeDialog;
import com.evrovan.toptennews.base.ui.popupwindow.CommentGuidePopup;
import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.comment.CommentLoginHelper;
import com.evrovan.toptennews.comment.callback.ReplyCallback;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.contract.CommentReporter;
import com.evrovan.toptennews.comment.model.CommentTimes;
import com.evrovan.toptennews.model.BindSuccessEvent;
import com.evrovan.toptennews.model.CountHolder;
import com.evrovan.toptennews.comment.ui.CommentBar2;
import com.evrovan.toptennews.comment.ui.CommentDraftStore;
import com.evrovan.toptennews.comment.ui.CommentListenerRegistry;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.ui.activity.ActivityStack;
import com.evrovan.toptennews.common.ui.theme.NewsDataListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.common.base.callback.ActivityCallback;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.detail.comment.CommentListActivity;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.event.CommitCommentEvent;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.profile.BindPhone.BindPhoneActivity;
import com.evrovan.toptennews.share.ShareHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.LaunchUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * The many interfaces let the comment bar, the composer dialog, the draft store and the listener
 * registry call back into this one page object.
 */
public abstract class DetailCommentActivity extends DetailActivity
        implements NewsActionCallback,
        CommentReporter,
        CommentDraftStore.Listener, CommentListenerRegistry.Listener, NewsDataListener {
    private static final String TAG = DetailCommentActivity.class.getSimpleName();

    /**
     * May be null when no item was pending. Almost every getter below checks for null and falls
     * back to an intent value, "" or -1.
     */
    protected OneNewsInfo newsInfo;

    /**
     * Current comment text. It is mirrored into the bar and seeded into each new composer, passed
     * to the comment list as input_text, and cleared after a successful post.
     */
    protected String draftText;
    /**
     * Read only once, in setContentView, when the bar is created; later changes do not reach the
     * bar.
     */
    protected boolean commentBarEnabled;
    private String referrer;
    private ListType listType;
    protected String listSource;
    /**
     * newsPosition and newsDepth are the list position captured from ItemClickState at open time,
     * and only reportDetailStats sends them.
     */
    protected int newsPosition;
    protected int newsDepth;
    protected ShareHelper shareHelper;

    protected CommentBar2 commentBar;
    protected CommentComposerDialog composerDialog;

    protected boolean isActive;
    /**
     * Set by a -4 comment failure and consumed by handleCommitEvent, which clears it before
     * resubmitting.
     */
    private boolean pendingPostAfterBind;

    /**
     * Returned from getLayoutResId, so a subclass sets it to choose the page layout.
     */
    protected int contentLayoutId;
    /**
     * When non-empty, it wins over newsInfo.url in getOriginalUrl.
     */
    private String originalUrl;

    private TextView commentCounterView;
    /**
     * Last count shown on the counter. openCommentList forwards it to the comment list.
     */
    private int commentCount;
    /**
     * Non-null only while the guide is showing, so a second showJumpGuide call is ignored until
     * hideJumpGuide runs.
     */
    private CommentGuidePopup commentGuidePopup;

    private boolean commentable;
    private int mLikeCount;

    /**
     * Fallback for getDocID when the item has no doc id. readIntentExtras overwrites it with the
     * "docid" extra.
     */
    private String docId = "";
    private String title;

    protected boolean clickedShowAll = false;

    /**
     * True once onCreate has saved the read history, so recordNewsRead does not add the same item
     * a second time.
     */
    private boolean recorded = false;

    /**
     * View position from NewsDataManager at creation. With -1, onCreate stamps the app's local
     * label on the item, and a favorite is saved under that label. Otherwise the favorite is saved
     * under the item's own label_local.
     */
    public int labelState = -1;

    /**
     * Makes reportEnterOnce fire at most once per page instance.
     */
    boolean penetrateReported = false;

    protected int pendingRequests = 0;

    public void setCommentable(boolean commentable) {
        this.commentable = commentable;
    }

    public boolean isCommentable() {
        return commentable;
    }

    /**
     * Also writes the count into newsInfo so code that reads the item sees the same value.
     */
    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
        if (newsInfo != null) {
            newsInfo.likeCount = likeCount;
        }
    }

    /**
     * The count is shown only if comments are allowed. Non-TT pages need commentable, and TT pages
     * need the cloud flag. For example, on a TT page with the flag off, setCommentCount(12)
     * changes nothing.
     */
    public void setCommentCount(int cnt) {
        if ((!isTtNews() && isCommentable()) ||
                (isTtNews() && CloudConfig.getBoolean(ConfigKey.TT_DATA_COMMENTABLE))) {
            commentCount = cnt;
            setCommentCountView(cnt);
        }
    }

    protected void setReferrer(String ref) {
        referrer = ref;
    }

    public String getReferrerUrl() {
        return referrer;
    }
    public OneNewsInfo getNewsInfo() {
        return newsInfo;
    }

    /**
     * An overload of Activity.setTitle taking a String. Calls with a String argument resolve here,
     * so they only store the text for getDisplayTitle and leave the window title as it is.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Falls back in this order: the "subject" extra or a setTitle value, then the item's title,
     * then "".
     */
    public String getDisplayTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return (newsInfo == null) ? "" : newsInfo.title;
        }
    }

    public void setOriginalUrl(String url) {
        originalUrl = url;
    }

    /**
     * Falls back in this order: the "url" extra or setOriginalUrl, then the item's url, then "".
     */
    public String getOriginalUrl() {
        if (!TextUtils.isEmpty(originalUrl)) {
            return originalUrl;
        }
        return newsInfo == null ? "" : newsInfo.url;
    }

    /**
     * Skips the write when onCreate already recorded it, or when the loading flag is set (the page
     * was opened from history). Either way, it resets the flag and view position, as onCreate
     * does.
     */
    protected void recordNewsRead(OneNewsInfo info) {

        if (info != null) {
            if (!recorded && !NewsDataManager.getInstance().isLoading()) {
                // An empty wapUrl is filled from the original URL and written into originJson, so
                // the saved history copy carries it.
                info.wapUrl = !TextUtils.isEmpty(info.wapUrl) ? info.wapUrl : getOriginalUrl();
                try {
                    info.originJson.put("wapurl", info.wapUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NewsDataManager.getInstance().addReadHistory(info);
                ItemCacheUtil.saveHistory(SeNewsApplication.getLocalLabel(), info, System.currentTimeMillis(), 0);
            }
        }
        NewsDataManager.getInstance().setLoading(false);
        NewsDataManager.getInstance().setViewPosition(-1);
    }

    public OneNewsInfo.ArticleType getArticleType() {
        return newsInfo == null ? OneNewsInfo.ArticleType.Normal : newsInfo.articleType;
    }
    public String getSourceName() {
        // A non-empty getContentUrl takes priority over the item's source name.
        if (!TextUtils.isEmpty(getContentUrl())) {
            return getContentUrl();
        }
        return newsInfo == null ? "" : newsInfo.source;
    }

    public String getListID() {
        return newsInfo == null ? "" : newsInfo.getListID();
    }

    public String getDocID() {
        // The item's doc id wins when non-empty. Otherwise the "docid" extra is used, which may
        // itself be null.
        return newsInfo == null || TextUtils.isEmpty(newsInfo.getDocID()) ? docId: newsInfo.getDocID();
    }

    public String getListPenetrateContent() {
        return newsInfo == null ? "" : newsInfo.getListPenetrateContent();
    }

    public String getDocPenetrateContent() {
        return newsInfo == null ? "" : newsInfo.getDocPenetrateContent();
    }

    public String getContentPenetrate() {
        return newsInfo == null ? "" : newsInfo.getContentPenetrate();
    }

    public void setContentPenetrate(String penetrate) {
        if (newsInfo != null) {
            newsInfo.setContentPenetrate(penetrate);
        }
    }

    public String getWapUrl() {
        return newsInfo == null? "": newsInfo.wapUrl;
    }

    /**
     * A missing item or a missing display type both report DISPLAY_TYPE_NOPIC.
     */
    public DisplayType getDisplayType() {
        if (newsInfo == null) {
            return DisplayType.DISPLAY_TYPE_NOPIC;
        } else if (newsInfo.displayType == null) {
            return DisplayType.DISPLAY_TYPE_NOPIC;
        } else {
            return newsInfo.displayType;
        }
    }
    protected int getPageId() {
        return newsInfo == null? -1 : newsInfo.pageID;
    }

    protected int getDocIndex() {
        return newsInfo == null? -1 : newsInfo.docIndex;
    }

    /**
     * Turns a null or empty penetrate string into "", so the analytics calls never receive null
     * from here.
     */
    protected String getListPenetrate() {
        return newsInfo == null ? "" : TextUtils.isEmpty(newsInfo.listPenetrate)? "" : newsInfo.listPenetrate;
    }

    protected String getDocPenetrate() {
        return newsInfo == null ? "" : TextUtils.isEmpty(newsInfo.docPenetrate)? "" : newsInfo.docPenetrate;
    }

    public void setPendingPostAfterBind(boolean pendingPostAfterBind) {
        this.pendingPostAfterBind = pendingPostAfterBind;
    }

    /**
     * Requires commentBar, which exists only after setContentView has run.
     */
    public void setComposeText(String text) {
        draftText = text;
        commentBar.getBarView().setComposeText(draftText);
    }

    public String getComposeText() {
        return draftText;
    }

    /**
     * Undoes the registrations made in onCreate (EventBus) and openCommentList (draft store), and
     * releases the share helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isActive = false;
        if (shareHelper != null) {
            shareHelper.release();
        }
        EventBus.getDefault().unregister(this);
        CommentListenerRegistry.getInstance().removeListener(this);
        CommentDraftStore.getInstance().removeListener(this);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Cancelling the composer is handled as a back press.
     */
    public void onCommentCancel() {
        onBackPressed();
    }

    /**
     * Called with the new favorite state. With no item, the add-failed toast shows. Otherwise the
     * favorite is added and cached, or removed, and the bar's favorite icon is set to match.
     */
    @Override
    public void onLoadStateChanged(boolean isLiked) {
        OneNewsInfo currentInfo = getNewsInfo();
        if (currentInfo == null) {
            ToastUtils.makeText(this, R.string.fav_add_failed, Toast.LENGTH_SHORT).show();
        } else {
            if (isLiked) {
                ToastUtils.makeText(this, R.string.fav_add_suc, Toast.LENGTH_SHORT).show();
                NewsDataManager.getInstance().addFavorite(currentInfo);
                // For example, labelState -1 saves under SeNewsApplication.getLocalLabel();
                // labelState 3 saves under the item's label_local.
                ItemCacheUtil.saveFavorite(labelState == -1 ? SeNewsApplication.getLocalLabel() : currentInfo.label_local, currentInfo);

            } else {
                ToastUtils.makeText(this, R.string.cancel_already, Toast.LENGTH_SHORT).show();
                NewsDataManager.getInstance().removeFavorite(currentInfo);
            }
            commentBar.getBarView().setAlreadyFav(isLiked);
        }
    }

    @Override
    public void share(OneNewsInfo newsDetailData, int shareType, int shareId) {
        if (!TextUtils.isEmpty(getOriginalUrl()) && getNewsInfo() != null) {
            shareHelper.share(getNewsInfo(), shareType, shareId);
        }
    }

    @Override
    public void share(OneNewsInfo newsDetailData, int shareType) {
        shareHelper.share(newsDetailData, shareType);

        AnalyticsReporter.reportClickShareAllBtn(getNewsInfo());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshStatusBar() {
        super.refreshStatusBar();
        ThemeUtils.refreshTheme(getWindow().getDecorView().getRootView());
        commentBar.getBarView().applyTheme();
    }

    /**
     * Stops the spinner and re-enables the composer, which stays open so the user can retry or
     * resubmit after binding.
     */
    private void onCommentFailed(int errCode, String errDesc) {
        if (composerDialog != null) {
            composerDialog.setProgressVisibility(View.GONE);
            composerDialog.setSubmitting(false);
        }

        // -4: the account has no bound phone number yet
        if (errCode == -4) {
            // When this is set, the bind's BindSuccessEvent (or the next CommitCommentEvent)
            // resubmits the composer instead of only reopening the keyboard.
            pendingPostAfterBind = true;
            ToastUtils.makeText(this, "请先绑定手机号!", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("bind_phone_action", 0);
            startActivity(intent);
        } else {
            ToastUtils.makeText(this, errDesc, Toast.LENGTH_SHORT).show();
        }

        AnalyticsReporter.reportPostCommentFail(errCode, errDesc);
    }

    /**
     * Runs after the server accepts a comment. It clears the shared draft, lets subclasses insert
     * the comment, closes the composer and resets the bar text. The elapsed-time report measures
     * from CommentTimes.lastFetchTime.
     */
    private void onCommentSucceeded(Comment comment) {

        if (composerDialog != null) {
            composerDialog.setProgressVisibility(View.GONE);
        }
        CommentDraftStore.getInstance().setDraft("");

        ToastUtils.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
        // Hook order is onCommentAdded, onBeforeCommentSent, then dismissComposer, then
        // onCommentSubmitted.
        onCommentAdded(comment);
        onBeforeCommentSent();
        dismissComposer();

        onCommentSubmitted();
        draftText = "";
        commentBar.getBarView().setComposeText(draftText);
        AnalyticsReporter.reportPostCommentTime(
                System.currentTimeMillis() - CommentTimes.lastFetchTime);
        AnalyticsReporter.reportCompleteComment(comment.getContent(), comment.getCmtId(), newsInfo);
    }

    protected void onCommentAdded(Comment comment) {

    }

    protected void onCommentSubmitted() {

    }

    protected void onBeforeCommentSent() {}

    /**
     * Receives the composer's text. It stores the text as the draft before the commentable check,
     * so the text is not lost when nothing is sent.
     */
    @Override
    public void onMessage(String message) {
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        draftText = message;
        commentBar.getBarView().setComposeText(draftText);
        // When comments are off, the composer is reset and a failure with code -1001 is reported;
        // no request is made.
        if (!isCommentable()) {
            if (composerDialog != null) {
                composerDialog.setSubmitting(false);
                composerDialog.setProgressVisibility(View.GONE);
            }

            AnalyticsReporter.reportPostCommentFail(
                    -1001, "commentable is false");
        } else {
            submitComment(message, new CommentCallback(this, message));
        }
    }


    /**
     * Reaches the page through ActivityCallback.getActivity(). When that returns null, the result
     * is dropped without touching any UI.
     */
    public static class CommentCallback extends ActivityCallback<DetailCommentActivity> implements ReplyCallback {
        String commentText;

        public CommentCallback(DetailCommentActivity activity, String commentText) {
            super(activity);
            this.commentText = commentText;
        }

        @Override
        public void onCommentLoaded(Comment comment) {
            DetailCommentActivity activity = getActivity();
            if (activity != null) {
                activity.onCommentSucceeded(comment);
            }
        }

        @Override
        public void onError(int errorCode, String errorDesc) {
            DetailCommentActivity activity = getActivity();
            if (activity != null) {
                activity.onCommentFailed(errorCode, errorDesc);
            }
        }
    }

    public void showMoreDialog() {

        new FontSizeDialog(this, this).show();

        AnalyticsReporter.reportClickMoreBtn(getNewsInfo());
    }

    /**
     * Opens the composer unless one already exists or the page is finishing. isDestroyed exists
     * only from API 17, hence the two branches.
     */
    @Override
    public void onLoadMore() {
        if (Build.VERSION.SDK_INT >= 17) {
            if (composerDialog != null || isFinishing() || isDestroyed()) {
                return;
            }

            showComposerDialog();
        } else {
            if (composerDialog != null || isFinishing()) {
                return;
            }

            showComposerDialog();
        }
    }

    /**
     * The dismiss listener clears composerDialog, which lets the next onLoadMore open a fresh
     * dialog. The dialog starts with the current draft text.
     */
    private void showComposerDialog() {
        AnalyticsReporter.reportStartComment(getNewsInfo(), getLaunchType());

        composerDialog = new CommentComposerDialog(this);
        composerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                composerDialog = null;
            }
        });
        composerDialog.setDraftText(draftText);
        composerDialog.show();
    }

    /**
     * Must run after the content view exists, because the counter lookup and setCommentCount
     * depend on it. The "cmt_count" extra is a long cast to int.
     */
    protected void initCommentViews() {

        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());

        setupShowAllButton();

        commentCounterView = (TextView) findViewById(R.id.comment_counter);
        setCommentCount((int) getIntent().getLongExtra("cmt_count", 0L));
    }

    /**
     * The jump is reported only when onShowAllClicked returns true.
     */
    protected void setupShowAllButton() {
        View showAll = findViewById(R.id.btn_show_all_comment);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShowAllClicked(view)) {
                    AnalyticsReporter.reportJumpToComment(getNewsInfo(), getLaunchType());

                }
            }
        });
    }

    /**
     * Anchors the guide popup to the jump-to-comment button and shows it in the window's root
     * view.
     */
    protected void showJumpGuide() {

        if (commentGuidePopup == null) {
            commentGuidePopup = new CommentGuidePopup(this);
            commentGuidePopup.setAnchor(findViewById(R.id.btn_jump_to_comment)).showIn(getWindow().getDecorView().getRootView());
        }
    }

    protected void hideJumpGuide() {
        if (commentGuidePopup != null) {
            commentGuidePopup.dismiss();
            commentGuidePopup = null;
        }
    }

    /**
     * Marks the click and shows a toast when offline. Both branches return false, so a subclass
     * override decides when the click counts.
     */
    protected boolean onShowAllClicked(View v) {
        clickedShowAll = true;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.makeText(this, "没有网络连接...", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the comment list is already on top. It hands over the item through
     * PendingNewsHolder and registers for draft changes, so text typed in the list comes back
     * through onDraftTextChanged.
     */
    public void openCommentList() {

        if (ActivityStack.getInstance().top() instanceof CommentListActivity) {
            return;
        }

        PendingNewsHolder.setPending(getNewsInfo());
        CommentDraftStore.getInstance().addListener(this);
        Intent intent = new Intent(this, CommentListActivity.class);
        intent.putExtra("topic_id", mainUrl);
        intent.putExtra("sourceID", sourceID);
        intent.putExtra("cmt_count", commentCount);
        intent.putExtra("status_bar_color", getColor());
        intent.putExtra("input_text", draftText);
        intent.putExtra("cmt_count", commentCount);
        intent.putExtra("news_commentable", isCommentable());
        intent.putExtra("news_type", getNewsType().ordinal());
        intent.putExtra("group_id", getGroupId());
        intent.putExtra("item_id", getItemId2());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    /**
     * Fills the page state from the intent and the pending item. The enum extras are ordinals
     * indexed into values(), so an ordinal outside the enum throws.
     */
    protected void readIntentExtras() {
        originalUrl = getIntent().getStringExtra("url");
        docId = getIntent().getStringExtra("docid");
        title = getIntent().getStringExtra("subject");
        referrer = getIntent().getStringExtra("refer");
        newsInfo = PendingNewsHolder.takePending();
        newsPosition = ItemClickState.getLastItemId();
        newsDepth = ItemClickState.getLastItemType();
        themeMode = ThemeUtils.getThemeMode();
        skinMode = ThemeUtils.getSkinMode();
        setSourceId(getIntent().getStringExtra("sourceID"));
        groupId = getIntent().getLongExtra("group_id", 0L);
        itemId = getIntent().getLongExtra("item_id", 0L);
        newsType = DetailActivity.NewsType.values()[getIntent().getIntExtra(
                "news_type", 0)];
        newsBucket = getIntent().getStringExtra(
                "news_bucket");
        displayType = DisplayType.values()[
                getIntent().getIntExtra("disp_type",
                        DisplayType.DISPLAY_TYPE_COUNT.ordinal())];
        webStartType = getIntent().getIntExtra("web_st",
                LaunchUtils.WebStartType.UserStart.ordinal());
        setLaunchType(LaunchUtils.WebStartType.values()[webStartType]);

        // Subclasses handle a page opened without a pending item.
        if (newsInfo == null) {
            onNoNewsInfo();
        }
    }

    protected void onNoNewsInfo() {

    }

    protected int webStartType;

    @Override
    protected int getLayoutResId() {
        return contentLayoutId;
    }

    /**
     * Order matters: EventBus registration and intent reading come first. The read is recorded
     * before super.onCreate. The view setup after super.onCreate relies on the content view and
     * commentBar already existing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        EventBus.getDefault().register(this);
        readIntentExtras();
        listType = (ListType)getIntent()
                .getSerializableExtra("list_type");
        // The loading flag is read here before it is reset below, so a page opened from history is
        // marked "history".
        listSource = NewsDataManager.getInstance().isLoading() ? "history" : "";
        labelState = NewsDataManager.getInstance().getViewPosition();
        OneNewsInfo info = getNewsInfo();
        // For -1, the local label is written both to the field and into originJson, so cached
        // copies keep it.
        if (info != null && labelState == -1) {
            info.label_local = SeNewsApplication.getLocalLabel();
            try {
                if (info.originJson != null) {
                    info.originJson.put("label_local", SeNewsApplication.getLocalLabel());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Video pages are left out of this record; recordNewsRead lets them record later.
        if (!(NewsDataManager.getInstance().isLoading())
                && !(this instanceof VideoDetailActivity)
                && info != null) {
            recorded = true;
            NewsDataManager.getInstance().addReadHistory(info);
            ItemCacheUtil.saveHistory(SeNewsApplication.getLocalLabel(), info, System.currentTimeMillis(), 0);

        }
        // Reset after use, so the next detail page starts with no loading flag and no view
        // position.
        NewsDataManager.getInstance().setLoading(false);
        NewsDataManager.getInstance().setViewPosition(-1);
        super.onCreate(savedInstanceState);
        initCommentViews();
        shareHelper = ShareHelper.create(this);

        commentBar.getBarView().applyTheme();
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        initCommentableState();
    }

    /**
     * Applies only to non-TT pages. TT pages take their state once from the cloud flag in
     * initCommentableState.
     */
    protected void updateCommentable(boolean enableComment) {
        if (!isTtNews()) {
            setCommentable(enableComment);
            if (enableComment) {
                setCommentCountView(newsInfo == null ? 0 : (int) newsInfo.commentCnt);
                onCommentsEnabled();
            } else {
                onCommentsDisabled();
            }
        }
    }

    protected void onCommentsEnabled() {

    }

    protected void onCommentsDisabled() {
    }

    /**
     * For TT pages, the cloud flag alone decides whether comments and the counter are enabled.
     */
    private void initCommentableState() {
        if (isTtNews()) {
            boolean ttNewsCommentable = CloudConfig.getBoolean(ConfigKey.TT_DATA_COMMENTABLE);
            if (ttNewsCommentable) {
                setCommentCountView(newsInfo == null ? 0 : (int) newsInfo.commentCnt);
                onCommentsEnabled();
                setCommentable(true);
            } else {
                setCommentable(false);
                onCommentsDisabled();
            }
        }
    }

    /**
     * The bar is created once, even if the layout is set again. Its input takes comments whatever
     * commentBarEnabled says.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if(commentBar == null) {
            commentBar = new CommentBar2();
            commentBar.setCommentEnabled(commentBarEnabled);
            commentBar.bind(this);
        }
    }

    @Override
    public void submitReport(String reportType, String reportMessage) {
    }

    /**
     * Base sends nothing. A sending subclass must call the callback's onCommentLoaded or onError
     * to finish the flow.
     */
    protected void submitComment(String message, CommentCallback callback) {
    }


    /**
     * Clears the field right away, without waiting for the dismiss listener.
     */
    public void dismissComposer() {
        if (composerDialog != null) {
            composerDialog.dismiss();
            composerDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitCommentEvent(CommitCommentEvent commitEvent) {
        if (commitEvent != null) {
            handleCommitEvent();
        }
    }

    /** The phone bind this page started for its comment (bind_phone_action 0) sends it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindSuccessEvent(BindSuccessEvent event) {
        if (event != null && pendingPostAfterBind) {
            handleCommitEvent();
        }
    }

    /**
     * The comment list posts the count it ends with after a post or a delete; the page's counter
     * follows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCountEvent(CountHolder countHolder) {
        // Events that arrive before initCommentViews has found the counter are ignored.
        if (countHolder != null && commentCounterView != null) {
            commentCount = countHolder.count;
            setCommentCountView(countHolder.count);
        }
    }

    /**
     * Two paths. After a -4 failure the flag is set, so the composer resubmits if logged in, or
     * else reopens its keyboard. Without the flag, the keyboard is only reshown, if the composer
     * is open and idle.
     */
    private void handleCommitEvent() {
        if (pendingPostAfterBind) {
            pendingPostAfterBind = false;
            if (composerDialog != null) {
                if (CommentLoginHelper.isLoggedIn()) {
                    composerDialog.submitComment();
                } else {
                    composerDialog.showKeyboardDelayed(100L);
                }
            }

        } else {
            showComposerDelayed();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

    }

    /**
     * Skips when there is no composer, it is hidden, or a submit is in progress.
     */
    private void showComposerDelayed() {
        if (composerDialog == null || !composerDialog.isShowing() || composerDialog.isSubmitting()) {
            return;
        }

        composerDialog.showKeyboardDelayed(100L);
    }

    /**
     * Uses the same guards as showComposerDelayed before hiding the keyboard.
     */
    private void hideComposerKeyboardIfShown() {
        if (composerDialog == null || !composerDialog.isShowing() || composerDialog.isSubmitting()) {
            return;
        }

        composerDialog.hideKeyboard();
    }

    /**
     * Each pause reports the exit with the current start time, then clears it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideComposerKeyboardIfShown();

        reportExit();
        clearStartTime();
    }

    /**
     * Subclasses return false to stop reportExit.
     */
    protected boolean shouldReportPenetrate() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void hideCommentBar() {
        Logger2.d(TAG, "hideCommentBar");
        // INVISIBLE keeps the bar's layout space.
        commentBar.getBarView().setVisibility(View.INVISIBLE);
    }

    public void showCommentBar() {
        Logger2.d(TAG, "showCommentBar");
        commentBar.getBarView().setVisibility(View.VISIBLE);
    }

    public boolean shouldShowCommentBar() {
        return true;
    }

    @Override
    public void onDraftTextChanged(String commentText) {
        setComposeText(commentText);
    }

    /**
     * Zero or a negative count hides the counter and empties its text; for example, 5 shows "5".
     * commentCounterView must already be set.
     */
    public void setCommentCountView(int count) {
        if (count > 0) {
            commentCounterView.setText(String.valueOf(count));
            commentCounterView.setVisibility(View.VISIBLE);
        } else {
            commentCounterView.setText("");
            commentCounterView.setVisibility(View.INVISIBLE);
        }
    }

    protected void reportExit() {
        if (shouldReportPenetrate()) {
            ListType listType = (ListType)getIntent()
                    .getSerializableExtra("list_type");
            // Offline lists do not send the exit report. The list type is read afresh from the
            // intent.
            if (listType == null || listType != ListType.e_type_offline) {
                AnalyticsReporter.reportArticleHideDetail(getStartTime(),
                        getNewsType() == DetailActivity.NewsType.TT,
                        getOriginalUrl(), getArticleType(),
                        getLaunchType(), getListID(),
                        getDocID(), getPageId(), getDocIndex(), getListPenetrate(),
                        getDocPenetrate(), getContentPenetrate(), getWapUrl());
            }
        }
    }

    protected void reportEnterOnce() {
        if (!penetrateReported) {
            penetrateReported = true;
            AnalyticsReporter.reportArticleReadDetail(getNewsType() == DetailActivity.NewsType.TT,
                    getOriginalUrl(),
                    getArticleType(), getLaunchType(), getListID(),
                    getDocID(), getPageId(), getDocIndex(), getListPenetrate(),
                    getDocPenetrate(), getContentPenetrate(), getWapUrl());
        }
    }

    /**
     * isU is passed straight through to the view report along with the list position and display
     * type.
     */
    protected void reportDetailStats(int isU) {
        AnalyticsReporter.reportArticleViewWithPing(getNewsType() == DetailActivity.NewsType.TT,
                getOriginalUrl(),
                getArticleType(), getLaunchType(), getListID(), getDocID(), getPageId(), getDocIndex(),
                getListPenetrate(), getDocPenetrate(), getContentPenetrate(),
                newsPosition, newsDepth, getWapUrl(), getDisplayType().ordinal(), isU);
    }
}
