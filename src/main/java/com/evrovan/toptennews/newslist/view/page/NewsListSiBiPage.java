package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;
import android.util.AttributeSet;

import com.evrovan.toptennews.base.ui.activity.ListType;

/**
 * Page of the debate ("撕逼") category: it always runs in sibi mode, which turns pull refresh off.
 */
public class NewsListSiBiPage extends NewsListBasePage {

    public NewsListSiBiPage(Context context) {
        super(context);
    }

    public NewsListSiBiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListType resolvePageMode(ListType type) {
        return ListType.e_type_sibi;
    }
}
