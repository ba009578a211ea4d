/*
 * Startup task that asks NetworkState to refresh its connection state in its background step; the
 * prepare and result hooks do nothing and can be overridden.
 */
package com.evrovan.toptennews.welcome.startup;

import com.evrovan.toptennews.base.network.NetworkState;
import com.evrovan.toptennews.common.async.task.BackgroundTask;

/**
 * 启动时刷新网络状态。
 */
public class DataPrepareTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { onResult((Void) output); }

    @Override
    protected void onPreExecute(Object input) { prepare((Void) input); }

    @Override
    protected Object doInBackground(Object input) throws InterruptedException {
        return refreshNetworkState((Void) input);
    }

    public DataPrepareTask() {
        // The task's input is null, so every Void hook receives null.
        super(null);
    }

    protected Void refreshNetworkState(Void input)
            throws InterruptedException {
        NetworkState.getInstance().refreshConnectionState();
        return null;
    }
    protected void prepare(Void input) {}
    protected void onResult(Void output) {}
}
