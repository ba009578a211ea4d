/*
 * Startup task that fetches categories from the server in its background step, then passes the
 * categories held by CategoryUpdater to LocalChannelManager. Each BackgroundTask hook casts its
 * Object argument to Void and forwards it to a typed method, so subclasses override the typed
 * methods. The prepare hook does nothing.
 */
package com.evrovan.toptennews.welcome.startup;

import com.evrovan.toptennews.base.local.LocalChannelManager;
import com.evrovan.toptennews.category.CategoryUpdater;
import com.evrovan.toptennews.common.async.task.BackgroundTask;

/**
 * 在启动时更新频道信息。
 */
public class CategoryUpdateTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { saveCategories((Void) output); }

    @Override
    protected void onPreExecute(Object input) { prepare((Void) input); }

    @Override
    protected Object doInBackground(Object input) throws InterruptedException {
        return fetchCategories((Void) input);
    }

    public CategoryUpdateTask() {
        super(null);
    }

    protected void prepare(Void input) {}
    protected Void fetchCategories(Void input) throws InterruptedException {
        CategoryUpdater.fetchFromServer();
        return null;
    }
    protected void saveCategories(Void output) {
        LocalChannelManager.getInstance().setCategories(
                CategoryUpdater.getCategories());
    }
}
