/*
 * Connects one news-list request to its repository. The response body is parsed on the worker
 * thread by loadData, the result is saved on the UI thread, and failures are reported with a code.
 * Category, mode, uuid and a date fixed at construction are passed unchanged to each repository
 * call, so parse and save share one timestamp.
 */
package com.evrovan.toptennews.net.newslist;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.stat.AnalyticsReporter;

import java.util.Date;

public class NewsListRequestCallback extends AbstractTask<NewsListData> {

    private boolean requested = false;

    public enum RefreshMode {
        TASK_REFRESH_DATA, // 向上刷新数据
        TASK_LOAD_DATA // 向下刷新数据
    }

    private RequestBuilder listener;
    private NewsListRepository repository;
    private String category;
    private String uuid;
    private boolean transBack;
    private RefreshMode mode;
    private Date date;

    public NewsListRequestCallback(RequestBuilder listener, String category, boolean transBack,
                                   RefreshMode mode, NewsListRepository repository,
                                   String uuid) {
        this.listener = listener;
        this.category = category;
        this.transBack = transBack;
        this.mode = mode;
        this.date = new Date();
        this.repository = repository;
        this.uuid = uuid;
    }

    @Override
    public NewsListData parseResponse(final Response response, final Call call) throws Exception {
        super.parseResponse(response, call);
        return repository.loadData(category, mode, date, transBack, response.body().string(), uuid);
    }

    @Override
    public void onFailure(Call call, Throwable e) {
        super.onFailure(call, e);
        // -1 marks a transport failure. The category is passed where the repository names the
        // value serverUrl.
        repository.reportError(category, mode, -1, uuid);
    }

    @Override
    public void onUIResponse(NewsListData data, int requestType) {
        super.onUIResponse(data, requestType);
        Log.i("NewsListData", "NewsListRequestCallback onUIResponse");
        if (data != null) {
            repository.saveData(category, mode, date, transBack, data, uuid);
        } else {
            // A null parse result is reported with -3 instead of being saved.
            repository.reportError(category, mode, -3, uuid);
        }
    }

    @Override
    public void onStart(final Request request, final int requestType) {
        super.onStart(request, requestType);
        // The start is reported at most once per callback, and only when this category is the one
        // currently shown. Later onStart calls run only the superclass. category must be non-null
        // here.
        if (!requested) {
            requested = true;
            if (category.equals(CategoryManager.getInstance().getCurrentCategory())) {
                if (mode == RefreshMode.TASK_REFRESH_DATA) {
                    AnalyticsReporter.reportListStartUpdate(false, uuid);
                } else {
                    AnalyticsReporter.reportListStartLoadMore(false, uuid);
                }
            }
        }
    }
}
