/*
 * Startup task that loads the locally stored categories in its background step, then passes the
 * categories held by CategoryLoader to LocalCityManager. Each BackgroundTask hook casts its Object
 * argument to Void and forwards it to a typed method, so subclasses override the typed methods.
 * The prepare hook does nothing.
 */
package com.evrovan.toptennews.welcome.startup;

import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.category.CategoryLoader;
import com.evrovan.toptennews.common.async.task.BackgroundTask;

/**
 * 在启动时加载频道信息。
 */
public class CategoryTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object output) { saveCategories((Void) output); }

    @Override
    protected void onPreExecute(Object input) { prepare((Void) input); }

    @Override
    protected Object doInBackground(Object input) throws InterruptedException {
        return loadCategories((Void) input);
    }

    public CategoryTask() {
        super(null);
    }

    protected void prepare(Void input) {}
    protected Void loadCategories(Void input) throws InterruptedException {
        CategoryLoader.loadLocal();
        return null;
    }
    protected void saveCategories(Void output) {
        LocalCityManager.getInstance().setCategories(
                CategoryLoader.getCategories());
    }
}
