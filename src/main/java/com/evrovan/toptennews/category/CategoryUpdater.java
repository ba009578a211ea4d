package com.evrovan.toptennews.category;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the video tab's channel list (getchlist_v) from the server.
 */
public class CategoryUpdater {
    private static List<CategoryItem> categories = new ArrayList<>();

    /** Empty after a failed fetch, which leaves the stored channels as they are. */
    public static void fetchFromServer() {
        List<CategoryItem> fetched = CategoryLoader.parseChannels(new RequestExecutor(
                new ApiRequestBuilder().fillChannelVersionParams(CommonUtils.getContext()))
                .execute(String.class, 1));
        synchronized (CategoryUpdater.class) {
            categories = fetched;
        }
    }

    public static synchronized List<CategoryItem> getCategories() {
        return categories;
    }
}
