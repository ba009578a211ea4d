package com.evrovan.toptennews.base.listener;

import com.evrovan.toptennews.base.list.ListCallback;

/**
 * A list presenter's listener: NewsDataManager reports a category's load results to it through
 * ListCallback.
 */
public interface NewsListListener extends ListCallback {
}
