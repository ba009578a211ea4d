/*
 * Shows the news list of one beauty tag. launch puts the bucket and title into the intent.
 * onCreate finishes at once when the bucket is empty; otherwise it wires the back button and
 * title, gives the list page a CategoryItem named by the bucket with list type e_type_tag_beauty,
 * and loads it. The activity passes itself to the page and implements ListDataSource and
 * FlagSupplier: getSource returns a new NewsListAdapterHelper for the same list type on each call,
 * and isReady always returns true.
 */
package com.evrovan.toptennews.detail.beauty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.list.ListDataSource;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.newslist.FlagSupplier;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.newslist.view.page.NewsListBasePage;
import com.evrovan.toptennews.presenter.BasePresenter;

/**
 * News list of one beauty tag (bucket), titled with the tag's text.
 */
public class BeautyTagDetailActivity extends BaseActivity implements ListDataSource, FlagSupplier {
    public static final String EXTRA_BUCKET = "bucket";
    public static final String EXTRA_TITLE = "title";

    public static void launch(Context context, String bucket, String title) {
        Intent intent = new Intent(context, BeautyTagDetailActivity.class);
        intent.putExtra(EXTRA_BUCKET, bucket);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_category_content;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        String bucket = getIntent().getStringExtra(EXTRA_BUCKET);
        // Without a bucket there is no list to show, so the activity closes before it touches any
        // views.
        if (TextUtils.isEmpty(bucket)) {
            finish();
            return;
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        NewsListBasePage page = (NewsListBasePage) findViewById(R.id.lv);
        // The bucket is the CategoryItem's first argument and the rest are 0 or empty strings;
        // setup must come before loadData.
        page.setup(this, new CategoryItem(bucket, 0, "", "", ""), ListType.e_type_tag_beauty);
        page.loadData();
    }

    @Override
    public ItemActionProvider getSource() {
        // A new helper is made on every call, so nothing is shared between calls.
        return new NewsListAdapterHelper(this, ListType.e_type_tag_beauty);
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
