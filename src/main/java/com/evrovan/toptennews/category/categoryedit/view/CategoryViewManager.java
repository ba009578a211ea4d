package com.evrovan.toptennews.category.categoryedit.view;

import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.category.categorybar.CategoryTabBar;

/**
 * The video page's category manager, whose tab bar animates its indicator.
 */
public class CategoryViewManager extends CategoryManager {
    public void attachTabBar(CategoryTabBar bar) {
        bindTabBar(bar);
        bar.setAnimationEnabled(true);
    }
}
