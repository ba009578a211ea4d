package com.evrovan.toptennews.newslist;

import com.evrovan.toptennews.newslist.view.page.NewsListBasePage;
import com.evrovan.toptennews.newslist.view.page.NewsListRecommendPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the news list pages that are set up and not yet detached, and passes the app's resume
 * and pause on to them: on resume a recommend page shows its refresh tip if the tip timer ran
 * out meanwhile, and on pause every page stops a running fling.
 */
public class NewsListManager {
    private static final NewsListManager instance = new NewsListManager();

    private final Set<NewsListBasePage> pages =
            Collections.newSetFromMap(new WeakHashMap<NewsListBasePage, Boolean>());

    public static NewsListManager getInstance() {
        return instance;
    }

    public void addPage(NewsListBasePage page) {
        pages.add(page);
    }

    public void removePage(NewsListBasePage page) {
        pages.remove(page);
    }

    public void onResume() {
        for (NewsListBasePage page : new ArrayList<>(pages)) {
            if (page instanceof NewsListRecommendPage) {
                ((NewsListRecommendPage) page).checkRefreshTip();
            }
        }
    }

    public void onPause() {
        for (NewsListBasePage page : new ArrayList<>(pages)) {
            page.stopListScroll();
        }
    }
}
