package com.evrovan.toptennews.net.toutiaobase;

import com.evrovan.toptennews.base.datasource.DataSourceType;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's channels that the Toutiao feed serves, with the feed's category name for each.
 */
public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();
    private final Map<String, String> categories = new HashMap<>();

    private ChannelManager() {
        categories.put("推荐", "__all__");
        categories.put("热点", "news_hot");
        categories.put("本地", "news_local");
        categories.put("视频", "video");
        categories.put("社会", "news_society");
        categories.put("娱乐", "news_entertainment");
        categories.put("科技", "news_tech");
        categories.put("体育", "news_sports");
        categories.put("财经", "news_finance");
        categories.put("汽车", "news_car");
        categories.put("军事", "news_military");
        categories.put("国际", "news_world");
        categories.put("健康", "news_health");
        categories.put("笑话", "essay_joke");
        categories.put("GIF", "image_funny");
    }

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Whether the partner feed serves the channel now: the app has the partner's channels only
     * under a data source that uses the feed (only then does it register with the partner, whose
     * list requests need those ids, and keep its videos); otherwise its own server serves them.
     */
    public boolean hasChannel(String name) {
        return name != null && categories.containsKey(name) && DataSourceType.useToutiaoData(
                DataSourceType.valueOf(CloudConfig.getInt(ConfigKey.DataSource)));
    }

    /** The feed's category for a channel name; an unknown name is passed on as it is. */
    public String toCategory(String name) {
        String category = name == null ? null : categories.get(name);
        return category != null ? category : name;
    }

    /** Whether the channel is served by the Toutiao feed under the configured data source. */
    public boolean isCategoryEnabled(String name) {
        return hasChannel(name);
    }
}
