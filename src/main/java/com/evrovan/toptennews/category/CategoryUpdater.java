package com.evrovan.toptennews.category;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the video tab's channels: the server's channels (getchlist) whose name has "视频_", the
 * ones the video tab's list parser serves (NewsParserFactory).
 */
public class CategoryUpdater {
    private static List<CategoryItem> categories = new ArrayList<>();

    /** Empty after a failed fetch, which leaves the stored channels as they are. */
    public static void fetchFromServer() {
        List<CategoryItem> fetched = new ArrayList<>();
        for (CategoryItem item : CategoryLoader.parseChannels(new RequestExecutor(
                new ApiRequestBuilder().fillChannelListParams(CommonUtils.getContext()))
                .execute(String.class, 1))) {
            if (item.getName().contains("视频_")) {
                fetched.add(item);
            }
        }
        synchronized (CategoryUpdater.class) {
            categories = fetched;
        }
    }

    public static synchronized List<CategoryItem> getCategories() {
        return categories;
    }
}
