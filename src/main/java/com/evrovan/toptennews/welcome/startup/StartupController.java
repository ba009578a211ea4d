/*
 * Runs startup in two stages through TaskScheduler. The first stage is an InitTask with a fresh
 * empty Intent and a 3000 ms limit. When it finishes, a page preload and six startup tasks follow
 * with a 2000 ms limit. When the second stage finishes, the stored callback receives that stage's
 * timedOut flag as fromBackground, along with the same Intent.
 */
package com.evrovan.toptennews.welcome.startup;

import android.content.Intent;

import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.common.async.task.TaskScheduler;
import com.evrovan.toptennews.detail.wap.WapDetailManager;

import java.util.ArrayList;
import java.util.List;

public class StartupController implements StartupCallback {

    private StartupCallback.ResultCallback2 resultCallback;
    private Intent mIntent;
    
    @Override
    public void start(StartupCallback.ResultCallback2 callback) {
        resultCallback = callback;
        
        // The same Intent object goes to InitTask and to the final callback, so whatever
        // InitTask's actions place in it reaches the caller.
        mIntent = new Intent();
        List<BackgroundTask> tasks = new ArrayList<BackgroundTask>();
        tasks.add(new InitTask(mIntent));
        TaskScheduler.getInstance().runTasks(tasks, delay, new TaskScheduler.Callback() {
            @Override
            public void onFinished(boolean timedOut) {
                // The first stage's timeout flag is ignored, and the second stage starts either
                // way.
                runStartupTasks();
            }
        });
    }

    private static final long delay = 3000L;

    private void runStartupTasks() {
        WapDetailManager.getInstance().preloadPage();
        List<BackgroundTask> tasks = new ArrayList<BackgroundTask>();
        tasks.add(new SettingsTask());
        tasks.add(new CategoryTask());
        tasks.add(new UserDataTask());
        tasks.add(new TimestampTask());
        tasks.add(new DataPrepareTask());
        tasks.add(new PreinstalledAppsTask());

        TaskScheduler.getInstance().runTasks(tasks, 2000L, new TaskScheduler.Callback() {
            @Override
            public void onFinished(boolean timedOut) {
                if (resultCallback != null) {
                    resultCallback.onResult(timedOut, mIntent);
                }
            }
            
        });
    }

}
