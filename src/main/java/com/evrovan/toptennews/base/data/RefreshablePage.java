package com.evrovan.toptennews.base.data;

import com.evrovan.toptennews.category.CategoryManager;

/**
 * A main tab page that shows categorised news and can be refreshed from outside.
 */
public interface RefreshablePage {
    void refresh();

    CategoryManager getCategoryManager();

    void refreshNews();

    void updateCategories(int cityid, boolean needToSelectChannel);

    void onEvent(int event, Object object);

    void closeVideoPage();
}
