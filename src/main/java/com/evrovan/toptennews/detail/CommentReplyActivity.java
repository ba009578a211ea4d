/*
 * Shows one comment with its replies and lets the user post a reply to it. init reads the comment,
 * doc id, url and prefix from the intent, initView wires the title and compose bars, and
 * setupAdapter binds a CommentAdapter2 fed by a ReplyListLoader whose result count becomes the
 * title. Tapping the compose bar opens a ReplyEditorDialog, which is created lazily. Its submit
 * goes through submitReply to the adapter, and a ReplyCallback routes the outcome to
 * onCommitSucceeded or onCommitFailed. EventBus events can drive the open dialog or refresh the
 * title, and onResume/onPause bracket a page-stay report.
 */
package com.evrovan.toptennews.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.dialog.ReplyEditorDialog;
import com.evrovan.toptennews.base.ui.viewgroup.CommentComposeLayout;
import com.evrovan.toptennews.base.ui.viewgroup.TitleLayout;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.CommentManager;
import com.evrovan.toptennews.comment.CommentScrollListener;
import com.evrovan.toptennews.comment.CommentLoginHelper;
import com.evrovan.toptennews.comment.EndlessScrollListener;
import com.evrovan.toptennews.comment.adapter.CommentAdapter2;
import com.evrovan.toptennews.comment.callback.ReplyListener;
import com.evrovan.toptennews.comment.model.CommentTimes;
import com.evrovan.toptennews.comment.contract.Author;
import com.evrovan.toptennews.comment.contract.Comment;
import com.evrovan.toptennews.comment.list.ReplyListLoader;
import com.evrovan.toptennews.common.base.callback.ActivityCallback;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.model.CommentPair;
import com.evrovan.toptennews.model.CommitReplyEvent;
import com.evrovan.toptennews.model.NamedValue;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.profile.BindPhone.BindPhoneActivity;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentReplyActivity extends BaseActivity {
    private Comment commentInfo;
    private ListView mListView;
    private CommentAdapter2 replyAdapter;
    private String mDocId;
    private String url;
    private String replyHint;
    private String prefix;
    private ReplyEditorDialog replyDialog;
    private CommentComposeLayout composeLayout;
    private TitleLayout titleLayout;
    /**
     * When true, the next onResume clears it and re-drives the reply editor instead of taking the
     * keyboard path of hideReplyEditorDelayed.
     */
    private boolean shouldReopenEditor;
    private OneNewsInfo newsInfo;
    private int statusBarColor;
    /**
     * Set in onResume and cleared in onPause, so each stay report covers one visible period; it is
     * null while the page is not resumed.
     */
    protected Date readStartTime = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_reply;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so getColor() returns the intent's color, or the grey default
        // when the extra is absent, for any call made while the base class is creating the window.
        statusBarColor = getIntent().getIntExtra("status_bar_color", 0xFFE7E7E7);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; both @Subscribe handlers run on the main
        // thread.
        EventBus.getDefault().register(this);
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitReplyEvent(CommitReplyEvent event) {
        if (event != null) {
            // Has an effect only while an editor dialog exists, because showReplyDialog checks
            // replyDialog first.
            showReplyDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentEvent(CommentPair commentPair) {
        // Both stay null when init finished early because the intent carried no comment, so the
        // event is ignored then.
        if (titleLayout == null || replyAdapter == null) {
            return;
        }
        // Uses the adapter's pending count, the same source onCommitSucceeded uses; a count of 5
        // gives "5条回复".
        titleLayout.setTitle(replyAdapter.getPendingCount() + "条回复");
    }

    private void showReplyDialog() {
        if (replyDialog != null) {
            // A logged-in user's reply is committed straight away; otherwise the keyboard is
            // brought back after 100 ms so the user stays in the editor.
            if (CommentLoginHelper.isLoggedIn()) {
                replyDialog.commitReply();
            } else {
                replyDialog.showKeyboardDelayed(100L);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed here, so the reopen happens on one resume only.
        if (shouldReopenEditor) {
            shouldReopenEditor = false;
            if (replyDialog != null) {
                if (CommentLoginHelper.isLoggedIn()) {
                    replyDialog.commitReply();
                } else {
                    replyDialog.showKeyboardDelayed(100L);
                }
            }
        } else {
            hideReplyEditorDelayed();
        }
        // Restarts the stay timer that onPause reads and then clears.
        readStartTime = new Date();
        AnalyticsReporter.reportReplyPageShow(newsInfo);
    }
    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsReporter.reportReplyPageStay(readStartTime,newsInfo);
        readStartTime = null;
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
        ThemeUtils.refreshTheme(getWindow().getDecorView().getRootView());
        // Re-renders the rows so they pick up the refreshed theme; this relies on setupAdapter
        // having run.
        replyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out transition is set after super has finished the activity, so it replaces
        // the default exit animation.
        applyExitAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        commentInfo = (Comment) getIntent().getSerializableExtra("comment_info");
        url = getIntent().getStringExtra("url");
        mDocId = getIntent().getStringExtra("docid");
        prefix = getIntent().getStringExtra("prefix");
        newsInfo = PendingNewsHolder.takePending();

        // Without a comment there is nothing to reply to, so the activity finishes and no views,
        // adapter or listeners are set up.
        if (commentInfo == null) {
            finishWithSlideOut();
        } else {
            // SOFT_INPUT_ADJUST_NOTHING exists from API 11. It keeps the window from resizing or
            // panning when the keyboard appears under the editor dialog.
            if (Build.VERSION.SDK_INT >= 11) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            initView();
            setupAdapter();
        }
    }

    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.tl);
        titleLayout.setOnPerformClickListener(new TitleLayout.OnPerformClickListener() {
            @Override
            public void onBackClick() {
                finishWithSlideOut();
            }
        });

        composeLayout = (CommentComposeLayout) findViewById(R.id.ccl);
        composeLayout.setReplyMode();

        composeLayout.setOnPerformClickListener(new CommentComposeLayout.ComposeClickListener() {
            @Override
            public void onInputClick() {
                openReplyEditor();
            }

            @Override
            public void onCommentClick() {
            }

            @Override
            public void onShareClick() {
            }
        });

        mListView = (ListView) findViewById(R.id.lv);
    }

    private void setupAdapter() {
        // The adapter and the loader get the same mode value 3; the loader fetches replies for
        // mDocId and url through the shared CommentManager.
        replyAdapter = new CommentAdapter2(this, 3,
                new ReplyListLoader(3, mDocId, url, CommentManager.getInstance()));
        // Gives the adapter the parent comment before the list is bound to it.
        replyAdapter.setComment(commentInfo);
        mListView.setAdapter(replyAdapter);

        replyAdapter.addListener(new CommentCallback() {
            @Override
            public void onResult(int itemCount) {
                // Each load result sets the title from the item count; 12 items gives "12条回复".
                titleLayout.setTitle(itemCount + "条回复");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Redraws the list so it matches the adapter's state after the failed load, then
                // shows the error text using the application context.
                if (replyAdapter != null) {
                    replyAdapter.notifyDataSetChanged();
                }
                ToastUtils.makeText(SeNewsApplication.getContext(), errMsg, android.widget.Toast.LENGTH_SHORT).show();
            }
        });

        mListView.setOnScrollListener(new EndlessScrollListener(new CommentScrollListener() {
            @Override
            public void onLoadMore() {
                if (replyAdapter != null) {
                    // Reaching the end of the list asks the adapter to load again through
                    // retryLoad.
                    replyAdapter.retryLoad();
                }
            }
        }));

    }

    private void hideReplyEditorDelayed() {
        if (replyDialog != null) {
            // The keyboard is re-shown after 100 ms only when the dialog is visible and no submit
            // is in progress; during a submit it is left alone.
            if (replyDialog.isShowing() && !replyDialog.isSubmitting()) {
                replyDialog.showKeyboardDelayed(100L);
            }
        }
    }

    private void openReplyEditor() {
        CommentTimes.lastPostTime = System.currentTimeMillis();
        // The dialog is built once and reused until it is dismissed. The dismiss listener nulls
        // the field, so the next open constructs a fresh dialog with its callbacks.
        if (replyDialog == null) {
            replyDialog = new ReplyEditorDialog(this);
            replyDialog.setEditorCallback(new ReplyEditorDialog.ReplyEditorCallback() {
                @Override
                public void onSubmit(String content, String editorText, long pendingId) {
                    // Only editorText is passed on; content and pendingId are not used here.
                    submitReply(editorText);
                }

                @Override
                public void onDraftChanged(String text) {
                    // The draft is kept in replyHint and shown as the compose bar hint, so closing
                    // the dialog keeps it and setDraftText restores it on the next open.
                    replyHint = text;
                    composeLayout.setHint(replyHint);
                }
            });
            replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    replyDialog = null;
                }
            });
        }

        // Comment id, open time, hint, prefix and draft are applied on every open, including when
        // the dialog already exists.
        replyDialog.setCommentId(commentInfo.getCmtId());
        replyDialog.setOpenTime(new Date().getTime());
        Author oriAuthor = commentInfo.getAuthInfo();
        // With no author info, the dialog keeps whatever hint it already has.
        if (oriAuthor != null) {
            replyDialog.setHint("回复 " + oriAuthor.getAuthName());
        }
        replyDialog.setPrefix(prefix);
        replyDialog.setDraftText(replyHint);
        replyDialog.show();
    }

    private void submitReply(String content) {
        // Re-applies the same soft-input mode as init before the reply is sent.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        if (replyAdapter != null) {
            // Nothing is sent if the adapter was never created. The ReplyCallback carries the
            // activity, so the result comes back to onCommitSucceeded or onCommitFailed.
            replyAdapter.submitNestedReply(commentInfo.getCmtId(), content, null, new ReplyCallback(this, content));
        }
    }

    private void onCommitFailed(int errorNo, String msg) {
        // The dialog stays open with its loading indicator hidden and its submitting flag cleared,
        // so the user can edit and submit again.
        if (replyDialog != null) {
            replyDialog.setLoadingVisibility(View.GONE);
            replyDialog.setSubmitting(false);
        }
        // Error code -4 gets the fixed bind-phone toast and opens BindPhoneActivity with
        // bind_phone_action set to 1. Every other code shows the message returned with the error.
        if (errorNo == -4) {
            ToastUtils.makeText(this, "请先绑定手机号!", android.widget.Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, BindPhoneActivity.class);
            i.putExtra("bind_phone_action", 1);
            startActivity(i);
        } else {
            ToastUtils.makeText(this, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
        AnalyticsReporter.reportReplyFailed(errorNo, msg);
    }

    private void onCommitSucceeded(Comment result) {
        if (replyDialog != null) {
            replyDialog.setLoadingVisibility(View.GONE);
        }
        ToastUtils.makeText(this, "评论成功", android.widget.Toast.LENGTH_SHORT).show();
        // Clearing the stored draft and the compose hint before dismissing means the next editor
        // opens empty.
        replyHint = "";
        composeLayout.resetHint();
        dismissReplyEditor();
        // The new reply is added to the adapter locally; the list is not reloaded.
        replyAdapter.addComment(result);
        replyAdapter.notifyDataSetChanged();

        // Posts a NamedValue keyed by the parent comment id and holding the new reply count, so
        // other EventBus subscribers can update their count for this comment.
        NamedValue commentNum = new NamedValue();
        commentNum.app = commentInfo.getCmtId();
        commentNum.value = replyAdapter.getPendingCount();
        EventBus.getDefault().post(commentNum);

        titleLayout.setTitle(replyAdapter.getPendingCount() + "条回复");
        AnalyticsReporter.reportReplySuccess(result.getContent(), commentInfo.getCmtId(), newsInfo);
    }

    private void dismissReplyEditor() {
        if (replyDialog != null) {
            replyDialog.dismiss();
            // Nulled here as well as in the dismiss listener, so a later openReplyEditor builds a
            // new dialog.
            replyDialog = null;
        }
    }

    private void finishWithSlideOut() {
        // The exit transition is set after finish so the slide-out is used in place of the default
        // animation.
        finish();
        applyExitAnimation();
    }

    private void applyExitAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Holds the activity through ActivityCallback. Each method checks getActivity for null and
     * drops the result when it is null.
     */
    private static class ReplyCallback extends ActivityCallback<CommentReplyActivity> implements ReplyListener {
        String replyContent;

        public ReplyCallback(CommentReplyActivity activity, String content) {
            super(activity);
            replyContent = content;
        }

        @Override
        public void onCommentLoaded(Comment result) {
            CommentReplyActivity activity = getActivity();
            if (activity != null) {
                activity.onCommitSucceeded(result);
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            CommentReplyActivity activity = getActivity();
            if (activity != null) {
                activity.onCommitFailed(errCode, errMsg);
            }
        }
    }
}
