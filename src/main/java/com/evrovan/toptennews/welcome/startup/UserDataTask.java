/*
 * Startup task that reads the news item indexes from NewsDatabase in its background step and
 * passes them to NewsDataManager as its time ranges. The start and finish hooks are empty for
 * subclasses.
 */
package com.evrovan.toptennews.welcome.startup;

import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.db.NewsDatabase;
import com.evrovan.toptennews.newsdata.NewsDataManager;

/**
 * 启动时从数据库读取索引并交给 NewsDataManager。
 */
public class UserDataTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { onFinished((Void) output); }

    @Override
    protected void onPreExecute(Object s) { onStarted((Void) s); }

    @Override
    protected Object doInBackground(Object input) throws InterruptedException {
        return syncUserData((Void) input);
    }

    public UserDataTask() {
        // The task's input is null, so every Void hook receives null.
        super(null);
    }

    protected void onStarted(Void input) {}
    protected Void syncUserData(Void input) throws InterruptedException {
        NewsDataManager.getInstance().setTimeRanges(NewsDatabase.getNewsItemIndexes());
        return null;
    }
    protected void onFinished(Void output) {}

}
