/*
 * Startup task that takes the launch Intent as its input. In the background step it initializes
 * the URL and cloud configuration and gives the offline page cache its dead-link rule from remote
 * config. It then runs each enabled startup action against the Intent. The prepare and result
 * hooks are empty for subclasses.
 */
package com.evrovan.toptennews.welcome.startup;

import android.content.Intent;

import com.evrovan.toptennews.startup.StartupAction;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.async.task.BackgroundTask;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigLoader;
import com.evrovan.toptennews.offline.OfflinePageCache;
import com.evrovan.toptennews.utils.config.RemoteConfigManager;

import java.util.List;

/**
 * 应用启动时的基本初始化工作。
 */
public class InitTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { onResult((Void) output); }

    @Override
    protected void onPreExecute(Object launchIntent) {
        onPrepared((Intent) launchIntent);
    }

    @Override
    protected Object doInBackground(Object launchIntent)
            throws InterruptedException {
        return initialize((Intent) launchIntent);
    }

    public InitTask(Intent launchIntent) { super(launchIntent); }

    protected Void initialize(Intent launchIntent)
            throws InterruptedException {
        UrlConfig.init();
        CloudConfig.init();

        String rule = RemoteConfigManager.getInstance()
                .getString(RemoteConfigManager.RemoteConfigKey.Conf_Dead_Link_Rule);
        OfflinePageCache.setDeadLinkRule(rule);

        List<StartupAction> actions = CloudConfigLoader.getInstance().getActions();
        // Actions run only when the list is non-empty and an Intent is given; with a null Intent
        // the list is left untouched.
        if (actions != null && !actions.isEmpty() && launchIntent != null) {
            for (StartupAction action : actions) {
                if (action.isEnabled()) {
                    action.run(launchIntent);
                }
            }
            // Clearing the list returned by getActions stops these actions from running a second
            // time when that list is the loader's own.
            actions.clear();
        }
        return null;
    }
    protected void onPrepared(Intent launchIntent) {}
    protected void onResult(Void output) {}
}
