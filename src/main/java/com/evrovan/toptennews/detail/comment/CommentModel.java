/*
 * A comment-list presenter that also holds an article's detail-page extras: related news, one ad
 * item, hot labels and the current article. DetailCommentAdapter's article header reads these
 * fields. sendAppraise turns a like toggle into an AppraiseRequest for the current article and
 * starts it on a RequestExecutor. Each field is null until its setter is called.
 */
package com.evrovan.toptennews.detail.comment;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.comment.contract.CommentApi;
import com.evrovan.toptennews.comment.list.CommentListPresenter;
import com.evrovan.toptennews.common.network.request.RequestExecutor;

import java.util.List;

public class CommentModel extends CommentListPresenter {
    protected List<OneNewsInfo> newsList;
    protected  OneNewsInfo commercialInfo;
    protected List<String> labels;
    protected OneNewsInfo currentNews;

    public CommentModel(int newsType, String docId, String docUrl, CommentApi commentApi) {
        super(newsType, docId, docUrl, commentApi);
    }

    public void setNewsList(List<OneNewsInfo> newsList) {
        this.newsList = newsList;
    }

    public List<OneNewsInfo> getNewsList() {
        return newsList;
    }

    public void setCommercialInfo(OneNewsInfo commercialInfo) {
        this.commercialInfo = commercialInfo;
    }

    /**
     * Only adds the presenter's end item; the stored news, ad and labels are kept.
     */
    public void reloadComments() {
        addEndItem();
    }

    public OneNewsInfo getCommercialInfo() {
        return commercialInfo;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setCurrentNews(OneNewsInfo currentNews) {
        this.currentNews = currentNews;
    }

    public OneNewsInfo getCurrentNews() {
        return currentNews;
    }

    /**
     * Does nothing while no current article is set; the action is passed through as given, for
     * example like or undolike from the adapter.
     */
    public void sendAppraise(String action) {
        if (currentNews != null) {
            AppraiseRequest appraiseRequest = new AppraiseRequest(currentNews.getDocID(),
                    currentNews.url,
                    currentNews.listID,
                    action).build();
            RequestExecutor executor = new RequestExecutor(appraiseRequest);
            executor.start();
        }
    }

    @Override
    public void reset() {
        super.reset();
    }
}
