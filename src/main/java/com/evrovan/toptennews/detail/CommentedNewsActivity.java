/*
 * Lists the news items the user has commented on, showing an empty placeholder when there are
 * none. onCreate builds a CommentedNewsAdapter over a CommentListLoader, then initView binds it to
 * the list. bindListeners wires the back button and end-of-list loading, and bindAdapterCallbacks
 * toggles the empty view from each result count. The adapter must exist before initView, because
 * the list receives it there. RefreshEvent from EventBus and system UI changes only redraw the
 * adapter's rows.
 */
package com.evrovan.toptennews.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.comment.CommentCallback;
import com.evrovan.toptennews.comment.CommentManager;
import com.evrovan.toptennews.comment.CommentScrollListener;
import com.evrovan.toptennews.comment.EndlessScrollListener;
import com.evrovan.toptennews.comment.adapter.CommentedNewsAdapter;
import com.evrovan.toptennews.comment.list.CommentListLoader;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.RefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentedNewsActivity extends BaseActivity {
    CommentedNewsAdapter commentedNewsAdapter;
    ListView commentedNewsList;
    View backButton;
    View emptyView;

    @Override
    protected int getLayoutResId() {
        return R.layout.my_comment;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The adapter and the loader share mode value 2 and the shared CommentManager. The adapter
        // is built before initView because the list is bound to it there.
        commentedNewsAdapter = new CommentedNewsAdapter(this, 2,
                new CommentListLoader(2, CommentManager.getInstance()));

        // initView must run first, because bindListeners attaches to the back button and the list
        // that it looks up.
        initView();
        bindListeners();
        bindAdapterCallbacks();
    }

    private void bindAdapterCallbacks() {
        if (commentedNewsAdapter != null) {
            CommentCallback cb = new CommentCallback() {
                @Override
                public void onResult(int itemCount) {
                    if (emptyView != null && commentedNewsList != null) {
                        // A count of 0 hides the list and shows the empty view; any other count,
                        // for example 3, shows the list and hides the placeholder.
                        if (itemCount == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            commentedNewsList.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            commentedNewsList.setVisibility(View.VISIBLE);
                        }
                    }
                    if (commentedNewsAdapter != null) {
                        commentedNewsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // Redraws the rows and shows the error text using the application context.
                    if (commentedNewsAdapter != null) {
                        commentedNewsAdapter.notifyDataSetChanged();
                    }
                    ToastUtils.makeText(SeNewsApplication.getContext(), errMsg, android.widget.Toast.LENGTH_SHORT).show();
                }
            };
            commentedNewsAdapter.addListener(cb);
        }
    }

    private void initView() {

        // The theme is applied to the root view before the child views are looked up.
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        backButton = findViewById(R.id.back);
        emptyView = findViewById(R.id.comments_empty);
        commentedNewsList = (ListView) findViewById(R.id.commented_news_list);
        commentedNewsList.setAdapter(commentedNewsAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The same slide-out transition as onBackPressed, set after finish so it replaces
                // the default exit animation.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        commentedNewsList.setOnScrollListener(new EndlessScrollListener(new CommentScrollListener() {
            @Override
            public void onLoadMore() {
                if (commentedNewsAdapter != null) {
                    // Reaching the end of the list calls registerDataListener on the adapter.
                    commentedNewsAdapter.registerDataListener();
                }
            }
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the adapter's reloadComments after super.onDestroy and before the EventBus
        // registration is removed.
        commentedNewsAdapter.reloadComments();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is re-applied on every resume, whether or not it changed.
        ThemeUtils.refreshTheme(getWindow().getDecorView().getRootView());
    }

    @Override
    public void refreshStatusBar() {
        super.refreshStatusBar();
    }

    @Override
    public void onSystemUiChanged() {
        // System UI changes only redraw the rows; no reload happens.
        commentedNewsAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent ev) {
        commentedNewsAdapter.notifyDataSetChanged();
    }
}
