/*
 * Startup task that takes the current time in whole seconds, asks NewsDatabase for its
 * publish-time value before that moment, and gives the result to NewsDataManager as the source
 * flag. The prepare and result hooks are empty.
 */
package com.evrovan.toptennews.welcome.startup;

import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.db.NewsDatabase;
import com.evrovan.toptennews.newsdata.NewsDataManager;

import java.util.Date;

/**
 * 启动时按当前时间（秒）更新新闻数据。
 */
public class TimestampTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { onResult((Void) output); }

    @Override
    protected void onPreExecute(Object input) { prepare((Void) input); }

    @Override
    protected Object doInBackground(Object input) throws InterruptedException {
        return updateTimestamp((Void) input);
    }

    public TimestampTask() {
        super(null);
    }

    protected Void updateTimestamp(Void input) throws InterruptedException {
        // Milliseconds are divided down to seconds before the int cast; for example, 1700000000123
        // ms becomes 1700000000 s.
        int time = (int)(new Date().getTime() / 1000L);
        NewsDataManager.getInstance().setSourceFlag(NewsDatabase.getPublishTimeBefore(time));
        return null;
    }
    protected void onResult(Void output) {}
    protected void prepare(Void input) {}
}
