/*
 * Empty scroll callbacks called by EndlessScrollListener; subclasses override the events they
 * need.
 */
package com.evrovan.toptennews.comment;

public class CommentScrollListener {

    public void onScrolling() {

    }

    /**
     * 滚动到最顶端
     */
    public void onScrollTop() {

    }

    /**
     * 停止滚动且不在最顶端
     */
    public void onScrollBottom() {

    }

    /**
     * 需要加载更多
     */
    public void onLoadMore() {

    }
}
