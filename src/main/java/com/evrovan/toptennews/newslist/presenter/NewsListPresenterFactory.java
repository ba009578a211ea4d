/*
 * Chooses the presenter by category name and list type. The 推荐 name gets the recommend presenter
 * only in the main list type and otherwise falls back to the base presenter, while the favourites
 * and history names match in any list type.
 */
package com.evrovan.toptennews.newslist.presenter;

import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.newslist.view.page.NewsListPageView;

public class NewsListPresenterFactory {
    public static NewsListPresenterContract createPresenter(NewsListPageView view, String categoryName, ListType listType) {
        if ("推荐".equals(categoryName) && listType == ListType.e_type_main) {
            return new NewsListRecommendPresenter(categoryName, view);
        } else if ("__收藏__".equals(categoryName)) {
            return new NewsListFavPresenter(categoryName, view);
        } else if ("__阅读历史__".equals(categoryName)) {
            return new NewsListHistoryPresenter(categoryName, view);
        } else {
            return new NewsListBasePresenter(categoryName, view);
        }
    }
}
