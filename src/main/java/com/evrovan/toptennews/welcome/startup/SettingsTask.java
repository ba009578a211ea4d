/*
 * Startup task that, in its background step, initializes the recycle news cache, fetches its
 * recycle URLs and removes blocked news from NewsDataManager. The prepare and result hooks are
 * empty and can be overridden.
 */
package com.evrovan.toptennews.welcome.startup;

import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsdata.RecycleNewsCache;

/**
 * 在启动时初始化新闻缓存。
 */
public class SettingsTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { onResult((Void) output); }

    @Override
    protected void onPreExecute(Object input) { prepare((Void) input); }

    @Override
    protected Object doInBackground(Object input) throws InterruptedException {
        return initCaches((Void) input);
    }

    public SettingsTask() {
        // The task's input is null, so every Void hook receives null.
        super(null);
    }

    protected Void initCaches(Void input) throws InterruptedException {
        RecycleNewsCache.getInstance().init();
        RecycleNewsCache.getInstance().fetchRecycleUrls(false);
        NewsDataManager.getInstance().removeBlockedNews();
        return null;
    }
    protected void prepare(Void input) {}
    protected void onResult(Void output) {}
}
