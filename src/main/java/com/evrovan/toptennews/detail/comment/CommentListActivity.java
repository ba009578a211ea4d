/*
 * Full-screen list of an article's comments, built on DetailCommentActivity's compose and submit
 * flow. readIntentExtras takes the layout, status bar colour, count and commentable flag from the
 * intent. initCommentViews then wires the empty view and the title bar and calls init, which
 * builds a CommentAdapter backed by a CommentListPresenter and keeps the loading view up until the
 * adapter's callback reports a total. Subscribed events for like state, comment status and
 * deletions update the adapter on the main thread. Count changes are written to NewsDataManager,
 * and on deletion and before a send they are also posted as a CountHolder event.
 */
package com.evrovan.toptennews.detail.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.base.ui.viewgroup.TitleLayout;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.CommentScrollListener;
import com.evrovan.toptennews.comment.EndlessScrollListener;
import com.evrovan.toptennews.comment.adapter.CommentAdapter;
import com.evrovan.toptennews.comment.model.CommentItem;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.list.CommentListPresenter;
import com.evrovan.toptennews.comment.ui.CommentListenerRegistry;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.detail.CommentReplyActivity;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.model.CommentPair;
import com.evrovan.toptennews.model.CountHolder;
import com.evrovan.toptennews.model.NamedValue;
import com.evrovan.toptennews.model.PushConfig;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListActivity
        extends DetailCommentActivity {

    /**
     * Null until init() runs from initCommentViews. The event handlers and callbacks check it
     * before use, but refreshStatusBar, submitReport and postCommentCountEvent use it directly and
     * so need init to have run.
     */
    CommentAdapter commentAdapter;
    private ListView mListView;

    /**
     * Taken from the status_bar_color extra, defaulting to 0xffe7e7e7; getColor returns it and
     * submitReport passes it on to the reply screen.
     */
    private int statusBarColor;
    private View loadingView;
    private View noCommentView;
    /**
     * Taken from the cmt_count extra, 0 when absent.
     */
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        // Chooses the comment-list layout whose ids (comment_list, loading, no_comment_wrapper,
        // tl) initCommentViews and init look up.
        contentLayoutId = R.layout.activity_comment_list;
        statusBarColor = getIntent().getIntExtra("status_bar_color", 0xffe7e7e7);
        commentCount = getIntent().getIntExtra("cmt_count", 0);
        // Commenting stays off unless the opener passes news_commentable as true; the scroll
        // listener checks this flag before loading another page.
        setCommentable(getIntent().getBooleanExtra("news_commentable", false));
    }

    @Override
    protected void initCommentViews() {
        super.initCommentViews();

        // Applies the current skin to the whole window's view tree before any single view is
        // looked up.
        ThemeUtils.applySkin(getWindow().getDecorView().getRootView());
        noCommentView = findViewById(R.id.no_comment_wrapper);
        // Tapping the empty-comments view runs onLoadMore(), which opens the composer.
        noCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore();
            }
        });
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.tl);
        // A title tap closes the screen: finish() first, then the slide-right exit transition for
        // the finishing activity.
        titleLayout.setOnPerformClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onPerformClick() {
                finish();
                finishWithAnimation();
            }
        });

        // Runs last, after the base class views are set up, and creates the adapter that the other
        // handlers rely on.
        init();
    }

    @Override
    public StatusBarMode getStatusBarColorMode() {
        return StatusBarMode.status_bar_color;
    }

    @Override
    public int getColor() {
        return statusBarColor;
    }

    @Override
    public void refreshStatusBar() {
        super.refreshStatusBar();
        // Repaints rows after the status bar changes; the adapter must already exist.
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Makes a just-added comment visible even when the empty view was showing because the count
     * was 0, then appends it to the adapter.
     */
    @Override
    protected void onCommentAdded(Comment comment) {
        if (noCommentView != null) {
            noCommentView.setVisibility(View.GONE);
        }
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }

        commentAdapter.addComment(comment);
        commentAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushConfig pushConfig) {
        if (pushConfig != null) {
            updateApproveView(pushConfig.app, pushConfig.configType, pushConfig.configEnabled);
        }
    }

    @Override
    protected void onCommentsEnabled() {
        // The load callback is added only when init() has already created the adapter; otherwise
        // nothing is hooked up.
        if (commentAdapter != null) {
            commentAdapter.addListener(new com.evrovan.toptennews.comment.CommentCallback() {
                @Override
                public void onResult(int totalCount) {
                    setCommentCountView(totalCount);

                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                    // A total of 0 hides the list and shows the tappable empty view, and any other
                    // total does the reverse. For example, onResult(0) leaves only
                    // no_comment_wrapper visible.
                    if (totalCount == 0) {
                        if (mListView != null) {
                            mListView.setVisibility(View.GONE);
                        }
                        if (noCommentView != null) {
                            noCommentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mListView != null) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                        if (noCommentView != null) {
                            noCommentView.setVisibility(View.GONE);
                        }
                    }
                    // Text waiting in the composer, such as an input_text extra applied in init,
                    // is passed back through onMessage after each load.
                    if (getComposeText() != null) {
                        onMessage(getComposeText());
                    }
                }

                @Override
                public void onError(int type, String errorMessage) {
                    super.onError(type, errorMessage);

                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }

                    // Shows the error text as a toast with duration 0 after the base callback has
                    // handled it.
                    ToastUtils.makeText(SeNewsApplication.getContext(), errorMessage, 0).show();
                }
            });
        }
    }

    /**
     * Updates the adapter's like state for the comment id, then searches only the rows currently
     * attached to the ListView for one whose comment_info tag matches, and sets its ApproveView
     * directly without calling notifyDataSetChanged. The loop stops at the first match, and the
     * count shown is the configType value passed in.
     */
    private void updateApproveView(String id, int configType, boolean isChecked) {
        if (commentAdapter == null || mListView == null) {
            return;
        }

        if (isChecked) {
            commentAdapter.onCommentLiked(id);
        } else {
            commentAdapter.onCommentUnliked(id);
        }
        int childCount = mListView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mListView.getChildAt(i);
            Comment commentInfo = (Comment) view.getTag(R.id.comment_info);
            if (commentInfo != null && TextUtils.equals(commentInfo.getCmtId(), id)) {
                ApproveView approveView = (ApproveView) view.findViewById(R.id.approve_erea);
                int count = configType;
                approveView.setApproveState(isChecked, count);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithAnimation();
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.comment_list);
        // Type 1 marks a tt-news article and 0 anything else; the same value goes to both the
        // adapter and its presenter.
        int type = isTtNews() ? 1 : 0;
        commentAdapter = new CommentAdapter<CommentListPresenter>(this, type, new CommentListPresenter(type, getDocID(), getOriginalUrl(), com.evrovan.toptennews.comment.CommentManager.getInstance()));
        mListView.setAdapter(commentAdapter);
        loadingView = findViewById(R.id.loading);
        // The loading indicator stays visible until the callback added in onCommentsEnabled
        // reports a result or an error.
        loadingView.setVisibility(View.VISIBLE);
        CommentListenerRegistry.getInstance().register(this);
        String inputText = getIntent().getStringExtra("input_text");
        // A draft passed by the opener as input_text is put into the composer; empty or missing
        // text leaves the composer alone.
        if (!TextUtils.isEmpty(inputText)) {
            setComposeText(inputText);
        }
        setScrollListener();
        // Seeds the displayed count from cmt_count before any page arrives, then applies the
        // commentable flag read in readIntentExtras.
        setCommentCount(getIntent().getIntExtra("cmt_count", 0));
        updateCommentable(isCommentable());
    }

    private void setScrollListener() {
        // Further pages are requested through the endless scroll listener, but only while the
        // article is commentable; otherwise reaching the end loads nothing.
        mListView.setOnScrollListener(new EndlessScrollListener(new CommentScrollListener() {
            @Override
            public void onLoadMore() {
                if (commentAdapter != null && isCommentable()) {
                    commentAdapter.loadComments();
                }
            }
        }));
    }

    /**
     * Only sets the exit transition; the callers finish the activity themselves, directly or
     * through super.onBackPressed().
     */
    private void finishWithAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected boolean shouldReportPenetrate() {
        return false;
    }

    @Override
    public void submitReport(String prefix, String commentId) {
        super.submitReport(prefix, commentId);

        // Parks the current news item in PendingNewsHolder before the reply screen starts.
        PendingNewsHolder.setPending(getNewsInfo());

        // The comment is looked up by id and passed as a CommentItem, together with the topic url,
        // original url, doc id, prefix and status bar colour.
        Comment comment = commentAdapter.getCommentById(commentId);
        Intent intent = new Intent(this, CommentReplyActivity.class);
        intent.putExtra("comment_info", (CommentItem) comment);
        intent.putExtra("topic_id", getUrl());
        intent.putExtra("url", getOriginalUrl());
        intent.putExtra("docid", getDocID());
        intent.putExtra("prefix", prefix);
        intent.putExtra("status_bar_color", getColor());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        AnalyticsReporter.reportClickCommentItem(getNewsInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stamps the start of the visit; onPause reports the viewing span through getPauseTime and
        // then clears it.
        pauseTime = new Date();

        AnalyticsReporter.reportCommentViewBegin(getNewsInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsReporter.reportCommentViewEnd(getPauseTime(), getNewsInfo());
        clearPauseTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedValue namedValue) {
        if (commentAdapter != null && namedValue != null) {
            commentAdapter.refreshHotComments();
            setCommentCountView(commentAdapter.getPendingCount());
            commentAdapter.updateCommentStatus(namedValue.app, namedValue.value);
            commentAdapter.notifyDataSetChanged();

            NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentEvent(CommentPair commentPair) {
        if (commentAdapter != null) {
            if (commentPair != null && commentPair.firstComment != null && commentPair.secondComment != null) {
                int replyCount = commentPair.firstComment.getReplyCount();
                int targetPage = replyCount > 0 ? replyCount + 1 : 1;
                commentAdapter.selectPage(targetPage);
                commentAdapter.updateCommentStatus(commentPair.secondComment.getCmtId(), commentPair.value);
            }
            setCommentCountView(commentAdapter.getPendingCount());
            postCommentCountEvent();
            NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());

            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(String message) {
        super.onMessage(message);
    }

    @Override
    protected void submitComment(String commentText, DetailCommentActivity.CommentCallback callback) {
        // Nothing is sent if init() has not yet created the adapter.
        if (commentAdapter != null) {
            commentAdapter.submitReply(commentText, null, callback);
        }
    }

    @Override
    protected void onBeforeCommentSent() {
        if (commentAdapter != null) {
            setCommentCountView(commentAdapter.getPendingCount());
            newsInfo.commentCnt = commentAdapter.getPendingCount();
            NewsDataManager.getInstance().updateCommentCount(newsInfo, commentAdapter.getPendingCount());
            postCommentCountEvent();
        }
    }

    /**
     * Posts the adapter's pending count on the default EventBus; the adapter must already exist.
     */
    private void postCommentCountEvent() {
        CountHolder countHolder = new CountHolder();
        countHolder.count = commentAdapter.getPendingCount();
        EventBus.getDefault().post(countHolder);
    }
}
