/*
 * Picks which page class shows a category, keyed on the category name string. One name gets
 * NewsListRecommendPage and eleven video names share NewsListVideoPage. Two more names get the
 * local and SiBi pages. Every other name gets a plain NewsListBasePage.
 */
package com.evrovan.toptennews.newslist.view.page;

import android.content.Context;

public class NewsListPageFactory {
    public static NewsListBasePage createPage(Context context, String name) {
        NewsListBasePage page;
        // A switch on a String throws NullPointerException when name is null, so callers must pass
        // a non-null name.
        switch (name) {
            case "推荐":
                page = new NewsListRecommendPage(context);
                break;
            case "视频_推荐":
            case "大图视频":
            case "视频_娱乐":
            case "视频_生活":
            case "视频_音乐":
            case "视频_新闻":
            case "视频_小品":
            case "视频_游戏":
            case "视频_科技":
            case "视频_搞笑":
            case "视频_体育":
                page = new NewsListVideoPage(context);
                break;
            case "本地":
                page = new NewsListLocalPage(context);
                break;
            // Listed on its own, but it builds the same page as the default branch.
            case "收藏":
                page = new NewsListBasePage(context);
                break;
            case "撕逼":
                page = new NewsListSiBiPage(context);
                break;
            default:
                page = new NewsListBasePage(context);
        }
        return page;
    }
}
