/*
 * Assembles the news-list request for one category and runs it. Setters for category, mode, type,
 * count and indexes add query parameters right away, while the flags, transBack and repository are
 * only stored. build() then appends the device, location and flag parameters, creates a
 * NewsListRequestCallback from the stored fields, and wraps both in a RequestExecutor. Every
 * setter must be called before build(), and start() only after it.
 */
package com.evrovan.toptennews.net.newslist;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.toptennews.base.category.CategoryItem;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.BaseStation;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.network.NetworkUtils;

public class NewsListRequestBuilder extends ApiRequestBuilder {

    String category;
    NewsListRepository repository;
    private RequestExecutor downloader;
    boolean transBack;
    boolean gpsFlag;
    boolean jFlag;
    NewsListRequestCallback.RefreshMode mode;
    private String uuid;

    /**
     * Location is added only when the location info is available. Otherwise the request carries no
     * lat, lon, lcity, loctime or loctype.
     */
    private void addCommonParams(String sn, String mn, String pn, String aid, int jcid) {
        setScheme("https://");
        setBaseUrl(UrlConfig.getUrl(UrlConfig.FEED_LIST));
        fillCommonParams(SeNewsApplication.getContext());
        addParam("cmd", "getnewslist");
        addParam("sn", sn);
        addParam("mn", mn);
        addParam("pn", pn);
        addParam("aid", aid);
        addIntParam("jcid", jcid);

        LocationManager.LocationInfo info = LocationManager.getInstance(SeNewsApplication.getContext()).getLocationInfo();
        if (info != null && info.available) {
            // Coordinates are sent as integers of degrees times 100000, truncated, so a latitude
            // of 39.909234 becomes 3990923.
            addLongParam("lat", (long) (info.latitude * 1E5));
            addLongParam("lon", (long) (info.longitude * 1E5));
            addParam("lcity", info.city);
            // The location time is held in milliseconds and sent in seconds, so 1700000000123
            // becomes 1700000000.
            addLongParam("loctime", info.time / 1000L);

            // GPS fixes are sent as type 4, and any other location type as 5.
            int loctype = 5;
            if (info.type == LocationManager.LocationInfo.LocationType.GPS) {
                loctype = 4;
            }

            addIntParam("loctype", loctype);
        }
    }

    protected void addDeviceParams() {
        Context context = SeNewsApplication.getContext();
        addCommonParams(CommonUtils.getSerialNumber(), CommonUtils.getManufacturer(),
                CommonUtils.getPhoneModel(), CommonUtils.getAndroidId(context),
                BaseStation.getBaseStationId());
        addParam("cid", ConfigManager.getInstance().getString(ConfigManager.ConfigKey.Conf_Push_Client_ID));
        addIntParam("playg", CloudConfig.getInt(ConfigKey.PLAY_GROUP));
        addParam("nt", NetworkUtils.isWifiConnected(SeNewsApplication.getContext())?"wifi":"mobile");
        addFlags();

        // The same uuid goes into the toptenuuid parameter and, through build(), into the
        // callback, so the server request and local reporting share one id.
        uuid = CommonUtils.getUuid();
        addParam("toptenuuid", uuid);
    }

    public NewsListRequestBuilder setCategory(String category) {
        this.category = category;
        CategoryItem categoryItem = LocalCityManager.getInstance().findCategory(category);
        // Uses the category item's request key when one is found, and otherwise the category name
        // itself.
        addParam("b", categoryItem != null ? categoryItem.getRequestKey() : category);
        return this;
    }

    public NewsListRequestBuilder setMode(NewsListRequestCallback.RefreshMode mode) {
        this.mode = mode;
        // mode must be non-null, since a switch on null throws. It is also kept for the callback
        // created in build().
        switch (mode) {
            case TASK_REFRESH_DATA:
                addParam("mode", "up");
                addParam("ac", "refresh");
                break;
            case TASK_LOAD_DATA:
                addParam("mode", "down");
                addParam("ac", "load");
                break;
        }
        return this;
    }

    public NewsListRequestBuilder setType(int type) {
        addIntParam("t", type);
        return this;
    }

    public NewsListRequestBuilder setCount(int count) {
        addIntParam("count", count);
        return this;
    }

    public NewsListRequestBuilder setLastIndex(long lastIndex) {
        addLongParam("lastindex", lastIndex);
        return this;
    }

    public NewsListRequestBuilder setMaxIndex(long maxIndex) {
        addLongParam("maxindex", maxIndex);
        return this;
    }

    public NewsListRequestBuilder setGpsFlag(boolean gpsFlag) {
        this.gpsFlag = gpsFlag;
        return this;
    }

    public NewsListRequestBuilder setJFlag(boolean jFlag) {
        this.jFlag = jFlag;
        return this;
    }

    public NewsListRequestBuilder setTransBack(boolean transBack) {
        this.transBack = transBack;
        return this;
    }

    public NewsListRequestBuilder setRepository(NewsListRepository repository) {
        this.repository = repository;
        return this;
    }

    /**
     * Passing false adds nothing, so the parameter is absent rather than 0.
     */
    public NewsListRequestBuilder setAd(boolean isAdParam) {
        if (isAdParam) {
            addIntParam("ad", 3);
        }
        return this;
    }

    private void addFlags() {
        // The flags combine in a fixed order: both set gives f=gj, only jFlag gives f=j, and
        // neither still sends an empty f.
        String f = "";
        if (gpsFlag) {
            f += "g";
        }
        if (jFlag) {
            f += "j";
        }

        addParam("f", f);
    }

    public NewsListRequestBuilder setTimeRange(long ts1, long ts2, long rc, int tpt, int bpt, int dbpt) {
        addLongParam("ts1", ts1);
        addLongParam("ts2", ts2);
        addLongParam("rc", rc);
        addIntParam("tpt", tpt);
        addIntParam("bpt", bpt);
        addIntParam("dbpt", dbpt);
        return this;
    }

    public NewsListRequestBuilder build() {
        // Device parameters go after all setter parameters, and the uuid they create is needed by
        // the callback on the next line.
        addDeviceParams();
        NewsListRequestCallback callback =
                new NewsListRequestCallback(this, category, transBack, mode, repository, uuid);
        downloader = new RequestExecutor(this, callback);
        return this;
    }

    public void start() {
        // Thrown when build() has not run first.
        if (downloader == null) {
            throw new RuntimeException("Downloader 不能为空");
        }

        // An empty cacheKey from the base builder sends the request straight to the network;
        // otherwise the executor's cached path is used.
        if (TextUtils.isEmpty(cacheKey)) {
            downloader.executeNetwork();
        } else {
            downloader.executeCached();
        }
    }
}
