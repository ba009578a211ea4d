/*
 * Maps news categories to the loaders that fetch them. init() reads the data-source type from
 * cloud config and, when it differs from the current one, clears every cached loader and binds 推荐
 * to the loader for that type. getSource() creates and caches channel loaders on demand and falls
 * back to one shared default loader.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.datasource.DataSourceType;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.net.feed.ChannelLoader;
import com.evrovan.toptennews.net.newslist.channel.LocalChannelLoader;
import com.evrovan.toptennews.net.loader.merge.MixedListLoader;
import com.evrovan.toptennews.net.loader.personal.PersonalListLoader;
import com.evrovan.toptennews.net.toutiaobase.ChannelManager;

import java.util.HashMap;
import java.util.Map;

public class NewsSourceManager {

    private final Map<String, NewsListLoader> sources;
    private final NewsListLoader defaultSource;
    private DataSourceType currentSource = null;

    private static NewsSourceManager instance = null;

    /**
     * Creates and initializes the single instance on the first call, locking only while it is
     * still null.
     */
    public static NewsSourceManager getInstance() {
        if (instance == null) {
            synchronized (NewsSourceManager.class) {
                if (instance == null) {
                    instance = new NewsSourceManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private NewsSourceManager() {
        sources = new HashMap<>();
        defaultSource = new PersonalListLoader();
    }

    public synchronized void init() {
        DataSourceType dataSourceType = DataSourceType.valueOf(CloudConfig.getInt(ConfigKey.DataSource));
        // Calling init again with an unchanged type keeps the cached loaders. A changed type drops
        // all of them, so channel loaders are rebuilt on their next getSource call.
        if (currentSource != null && dataSourceType == currentSource) {
            return;
        }

        currentSource = dataSourceType;

        sources.clear();

        switch (currentSource) {
            case Mixed:
                sources.put("推荐", new MixedListLoader());
                break;
            case ToutiaoGPS:
            case ToutiaoGPSVideo:
            case ToutiaoGPSVideoWithClickLog:
            case ToutiaoThroughProxy:
                sources.put("推荐", new ChannelLoader("推荐"));
                break;
            default:
                // Any type not listed above uses the shared default loader for 推荐.
                sources.put("推荐", defaultSource);
                break;
        }
    }

    public synchronized NewsListLoader getSource(String category) {
        NewsListLoader loader = sources.get(category);
        if (loader == null) {
            // Only categories known to ChannelManager get a cached loader, and 本地 gets the
            // local-channel one. Unknown categories are not cached and get the default loader on
            // each call.
            if (ChannelManager.getInstance().hasChannel(category)) {
                if (category.equals("本地")) {
                    loader = new LocalChannelLoader();
                } else {
                    loader = new ChannelLoader(category);
                }
                sources.put(category, loader);
            }
        }

        return loader != null ? loader : defaultSource;
    }

    /**
     * The category argument is not used; the result is always the default loader.
     */
    public synchronized NewsListLoader getDefaultSource(String category) {
        return defaultSource;
    }

}
