/*
 * Builds and runs the request that fetches one page of a channel's article list, then hands the
 * decoded response to a NewsListRepository. ArticleRequestBuilder assembles the request. The first
 * build anywhere, tracked by a flag in ToutiaoCache, sends a POST with device and location fields
 * in the body. Every later build sends a GET with those fields in the query string. The task wraps
 * a RequestExecutor: start() launches it, onStart stamps requestTime, onResponse decodes the bytes
 * and asks the repository to parse them, and onResult saves the parsed data, while failures mark
 * the channel's timing record unsuccessful and report to the repository.
 */
package com.evrovan.toptennews.net.feed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.base.category.LocalCityManager;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.net.newslist.NewsListData;
import com.evrovan.toptennews.net.newslist.NewsListRepository;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback;
import com.evrovan.toptennews.net.toutiaobase.ChannelManager;
import com.evrovan.toptennews.net.toutiaobase.HostResolver;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache.ConfigKey;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.stat.RequestTimingStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

// Task for loading the article list
public class ArticleListTask extends AbstractTask {
    private static final String TAG = ArticleListTask.class.getSimpleName();
    /**
     * Created by both constructors with this task as its callback, so the executor calls back into
     * onStart, onResponse, onResult and onFailure.
     */
    private RequestExecutor downloader = null;
    /**
     * Parses the response text through loadData, stores results through saveData and receives
     * errors through reportError.
     */
    private NewsListRepository dataCallback = null;
    ArticleRequestBuilder.LoadMode refreshMode = null;
    String category = null;
    /**
     * Set on the first onStart, so the start event is reported at most once per task even if
     * onStart runs again.
     */
    boolean statsReported = false;
    /**
     * Derived from refreshMode in configure and passed to saveData and reportError.
     */
    private NewsListRequestCallback.RefreshMode taskType;
    private String channelId;
    private RequestBuilder request;
    /**
     * Set in onStart and passed to the repository when parsing and saving; it stays null until the
     * request starts.
     */
    private Date requestTime;

    @Override
    public Object onResponse(Response response, Call call) throws Exception
    {
        // The value returned here becomes the object passed to onResult, so it is a NewsListData
        // or null.
        return parseResponse(response, call);
    }

    @Override
    public void onResult(Object object, int i) {
        NewsListData response = (NewsListData)object;
        deliverResult(response, i);
    }

    /**
     * Returns true when the first non-whitespace byte is anything other than '{', and false for
     * null or empty input. Example: for the bytes of "  {}", two spaces are skipped, bytes[2] is
     * '{', so the result is false.
     */
    private boolean isNotJsonObject(byte[] bytes) {
        boolean isJsonObj = false;
        if (bytes == null || bytes.length == 0)
            return isJsonObj;

        int i = 0;
        while (i < bytes.length) {
            // Only space, tab, CR and LF are skipped.
            if (bytes[i] == ' ' || bytes[i] == '\t' || bytes[i] == '\r' || bytes[i] == '\n') {
                i++;
            } else {
                break;
            }
        }

        // Only whitespace: check the first byte
        if (i >= bytes.length) {
            // Without this reset bytes[i] would index past the end; an all-whitespace body
            // therefore returns true, since a whitespace byte is not '{'.
            i = 0;
        }

        if (bytes[i] != '{') {
            isJsonObj = true;
        }

        return isJsonObj;
    }

    /**
     * Chooses GET when the request has no body, which is the query-string path from build, and
     * POST otherwise.
     */
    public void start() {
        if (downloader == null) {
            throw new RuntimeException("Downloader 不能为空");
        }

        if (TextUtils.isEmpty(request.body)) {
            downloader.startGet(4);
        } else {
            downloader.startPost(4);
        }
    }

    /**
     * If the charset is unsupported, the unencoded input is returned, so callers still get a
     * string.
     */
    public static String urlEncode(String src, String enc) {
        String val = src;
        try {
            val = URLEncoder.encode(src, enc);
        }
        catch (UnsupportedEncodingException e) {

        }

        return val;
    }

    /**
     * Collects the list parameters and produces a ready task through build(); which request shape
     * it builds depends on the persisted posted flag.
     */
    public static class ArticleRequestBuilder {
        private NewsListRepository dataCallback = null;
        private LoadMode refreshMode;
        private String category;
        private String channelId;
        /**
         * Used for location lookups, host resolution and the device fields.
         */
        Context context = null;
        /**
         * Milliseconds; fixed on the first buildRequestValues call and reused by later calls on
         * the same builder.
         */
        private long lastRefreshTime = 0;
        /**
         * Fallbacks for the POST body when no location is available; nothing in this class assigns
         * them, so they stay zero.
         */
        private long lastLocTime = 0;
        private int locMode = 0;
        private double latitude = 0;
        private double longitude = 0;

        public enum LoadMode {
            Refresh, LoadMore
        }

        public ArticleRequestBuilder(Context ctx, String channelId) {
            context = ctx;
            this.channelId = channelId;
        }

        public ArticleRequestBuilder setRefreshMode(LoadMode mode) {
            refreshMode = mode;

            return this;
        }

        public ArticleRequestBuilder setDataCallback(NewsListRepository cb) {
            dataCallback = cb;

            return this;
        }

        public ArticleRequestBuilder setCategory(String c) {
            category = c;

            return this;
        }

        /**
         * Skips null values. Each pair ends with '&', so the finished string has a trailing '&'
         * that build() trims. Example: key count with value 20 appends "count=20&".
         */
        private void appendParam(StringBuilder builder, String key, Object value) {
            if (value == null)
                return;

            builder.append(key).append("=").append(urlEncode(value.toString(), "utf-8")).append("&");
        }

        /**
         * Maps the display category to the server category through ChannelManager.
         */
        private String resolveCategory() {
            return ChannelManager.getInstance().toCategory(category);
        }

        // 拼接GET请求的参数串
        private String buildQueryString() {
            // Without both the install ID and the device ID from ToutiaoCache, no query string is
            // built and null is returned.
            long iid = ToutiaoCache.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            if (iid == 0) {
                return null;
            }

            long did = ToutiaoCache.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);
            if (did == 0) {
                return null;
            }

            StringBuilder builder = new StringBuilder();
            // The recommended feed and a null category send no category parameter.
            if (category != null && !category.equals("推荐")) {
                appendParam(builder, "category", resolveCategory());
            }

            // Page size is fixed at 20 items per request.
            int count = 20;
            appendParam(builder, "count", count);

            // Only the recommended feed sends a paging timestamp: min_behot_time when refreshing
            // and max_behot_time when loading more, each looked up by category in ToutiaoCache.
            if (category == null || category.equals("推荐")) {
                if (refreshMode == LoadMode.Refresh) {
                    Integer val = ToutiaoCache.minBehotTimes.get(category);
                    // 时间戳使用秒
                    if (val == null) {
                        // Defaults to now in seconds, cast to int; for example, 12345678 ms
                        // becomes 12345.
                        val = (int)(new Date().getTime() / 1000);
                    }
                    appendParam(builder, "min_behot_time", val);
                } else {
                    Integer val = ToutiaoCache.maxBehotTimes.get(category);
                    // 时间戳使用秒
                    if (val == null) {
                        val = (int)(new Date().getTime() / 1000);
                    }
                    appendParam(builder, "max_behot_time", val);
                }
            }

            // Unlike the POST path, this is always the current time in seconds rather than a
            // builder-cached value.
            appendParam(builder, "last_refresh_sub_entrance_interval", new Date().getTime() / 1000);

            boolean foundLoc = false;
            LocationManager.LocationInfo locationInfo = LocationManager.getInstance(context).getLocation();
            // Update current location's latitude and longitude
            if (locationInfo != null) {
                foundLoc = true;
                // Coordinates are formatted to six decimals, and locTime is divided by 1000 into
                // seconds.
                appendParam(builder, "bd_latitude", String.format("%.6f", locationInfo.latitude));
                appendParam(builder, "bd_longitude", String.format("%.6f", locationInfo.longitude));
                appendParam(builder, "bd_loc_time", Long.valueOf(locationInfo.locTime / 1000).toString());
                appendParam(builder, "loc_mode", "5");

                if (locationInfo.cityName != null) {
                    appendParam(builder, "bd_city", locationInfo.cityName);
                    appendParam(builder, "city", locationInfo.cityName);
                }
            }

            // 如果定位失败，则使用默认位置信息
            if (!foundLoc) {
                // Sent as literals here, while the POST path uses the builder's fallback fields.
                appendParam(builder, "bd_latitude", 0.0);
                appendParam(builder, "bd_longitude", 0.0);
                appendParam(builder, "bd_loc_time", 0L);
                appendParam(builder, "loc_mode", 5);
            }

            // The local channel adds the city chosen in LocalCityManager for that category.
            if (this.category != null && this.category.equals("本地")) {
                appendParam(builder, "user_city", LocalCityManager.getInstance().getCategory("本地").getCity());
            }

            // Fixed client identity fields follow; the device-specific ones come from
            // ToutiaoCategoryHelper.
            appendParam(builder, "lac", 0);
            appendParam(builder, "cid", 0);
            appendParam(builder, "iid", iid);
            appendParam(builder, "device_id", did);
            appendParam(builder, "ac", "wifi");
            appendParam(builder, "channel", "app_download");
            appendParam(builder, "aid", "13");
            appendParam(builder, "app_name", "news_article");
            appendParam(builder, "version_code", "532");
            appendParam(builder, "version_name", "5.3.2");
            appendParam(builder, "device_platform", "android");
            appendParam(builder, "ab_client", "a1,c2,e1,f1,g2");
            appendParam(builder, "abflag", "1");
            appendParam(builder, "ssmix", "a");
            appendParam(builder, "device_type", ToutiaoCategoryHelper.getDeviceType());
            appendParam(builder, "device_brand", ToutiaoCategoryHelper.getDeviceBrand());
            appendParam(builder, "os_api", ToutiaoCategoryHelper.getOsApi());
            appendParam(builder, "os_version", ToutiaoCategoryHelper.getOSVersion());
            appendParam(builder, "openudid", ToutiaoCategoryHelper.getOpenUdid(context));
            appendParam(builder, "manifest_version_code", "532");
            appendParam(builder, "resolution", ToutiaoCategoryHelper.getResolution(context));
            appendParam(builder, "dpi", ToutiaoCategoryHelper.getDpi(context));
            appendParam(builder, "update_version_code", "5320");

            // The result ends with '&'.
            return builder.toString();
        }

        /**
         * Produces the query parameters for the POST request: identity and device fields, plus
         * category and, for the local channel, user_city. It returns null when either ID is zero,
         * and the request then gets null query params.
         */
        private ContentValues buildConditionalValues() {
            long iid = ToutiaoCache.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            if (iid == 0) {
                return null;
            }

            long did = ToutiaoCache.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);
            if (did == 0) {
                return null;
            }

            ContentValues values = new ContentValues();
            if (category != null && !category.equals("推荐")) {
                values.put("category", resolveCategory());
            }
            values.put("iid", iid);
            values.put("device_id", did);
            values.put("ac", "wifi");
            values.put("channel", "app_download");
            values.put("aid", "13");
            values.put("app_name", "news_article");
            values.put("version_code", "532");
            values.put("version_name", "5.3.2");
            values.put("device_platform", "android");
            values.put("ab_client", "a1,c2,e1,f1,g2");
            values.put("abflag", "1");
            values.put("ssmix", "a");
            values.put("device_type", ToutiaoCategoryHelper.getDeviceType());
            values.put("device_brand", ToutiaoCategoryHelper.getDeviceBrand());
            values.put("os_api", ToutiaoCategoryHelper.getOsApi());
            values.put("os_version", ToutiaoCategoryHelper.getOSVersion());
            values.put("openudid", ToutiaoCategoryHelper.getOpenUdid(context));
            values.put("manifest_version_code", "532");
            values.put("resolution", ToutiaoCategoryHelper.getResolution(context));
            values.put("dpi", ToutiaoCategoryHelper.getDpi(context));
            values.put("update_version_code", "5320");

            if (this.category != null && this.category.equals("本地")) {
                values.put("user_city", LocalCityManager.getInstance().getCategory("本地").getCity());
            }

            return values;
        }

        // 构建post请求参数
        private ContentValues buildRequestValues() {
            // Unlike the other two builders, this one does not check for missing IDs, so zeros are
            // sent as they are.
            long iid = ToutiaoCache.getInstance().getLong(ConfigKey.Conf_Toutiao_Install_ID);
            long did = ToutiaoCache.getInstance().getLong(ConfigKey.Conf_Toutiao_Device_ID);
            ContentValues values = new ContentValues();

            int count = 20;
            values.put("count", count);

            // Cached on the builder so that repeated builds send the same interval value.
            if (lastRefreshTime == 0) {
                lastRefreshTime = new Date().getTime();
            }

            values.put("last_refresh_sub_entrance_interval", lastRefreshTime / 1000);

            // Find location
            boolean foundLoc = false;
            LocationManager.LocationInfo locationInfo = LocationManager.getInstance(context).getLocation();
            // Update current location's latitude and longitude
            if (locationInfo != null) {
                foundLoc = true;
                values.put("bd_latitude", String.format("%.6f", locationInfo.latitude));
                values.put("bd_longitude", String.format("%.6f", locationInfo.longitude));
                values.put("bd_loc_time", locationInfo.locTime / 1000);
                values.put("loc_mode", 5);

                if (locationInfo.cityName != null) {
                    values.put("bd_city", locationInfo.cityName);
                    values.put("city", locationInfo.cityName);
                }
            }

            if (this.category != null && this.category.equals("本地")) {
                values.put("user_city", LocalCityManager.getInstance().getCategory("本地").getCity());
            }

            // 如果定位失败，则使用默认位置信息
            if (!foundLoc) {
                values.put("bd_latitude", latitude);
                values.put("bd_longitude", longitude);
                values.put("bd_loc_time", lastLocTime);
                values.put("loc_mode", locMode);
            }

            if (category != null && !category.equals("推荐")) {
                values.put("category", resolveCategory());
            }

            values.put("lac", 0);
            values.put("cid", 0);
            values.put("recent_apps", ToutiaoCategoryHelper.getRecentApps(context));
            values.put("iid", iid);
            values.put("device_id", did);
            // The access type comes from the helper here, whereas the GET query string and the
            // POST query params send a fixed value.
            values.put("ac", ToutiaoCategoryHelper.getAccessType());
            values.put("channel", "app_download");
            values.put("aid", "13");
            values.put("app_name", "news_article");
            values.put("version_code", "532");
            values.put("version_name", "5.3.2");
            values.put("device_platform", "android");
            values.put("ab_client", "a1,c2,e1,f1,g2");
            values.put("abflag", "1");
            values.put("ssmix", "a");
            values.put("device_type", ToutiaoCategoryHelper.getDeviceType());
            values.put("device_brand", ToutiaoCategoryHelper.getDeviceBrand());
            values.put("os_api", ToutiaoCategoryHelper.getOsApi());
            values.put("os_version", ToutiaoCategoryHelper.getOSVersion());
            values.put("openudid", ToutiaoCategoryHelper.getOpenUdid(context));
            values.put("manifest_version_code", "532");
            values.put("resolution", ToutiaoCategoryHelper.getResolution(context));
            values.put("dpi", ToutiaoCategoryHelper.getDpi(context));
            values.put("update_version_code", "5320");

            return values;
        }

        /**
         * POST is sent only once. The posted flag is set in ToutiaoCache during the first build,
         * before the request runs, so every later build on any builder takes the GET path.
         */
        public ArticleListTask build() {
            boolean postRequest = true;
            // POST请求只发一次
            if (ToutiaoCache.getInstance().getBoolean(ConfigKey.Conf_ListRequestPosted)) {
                postRequest = false;
            }

            ArticleListTask task = null;
            if (postRequest) {
                // The query params and the body overlap in identity fields, and both are sent.
                ContentValues commonValues = buildConditionalValues();
                ContentValues requestValues = buildRequestValues();

                StringBuilder builder = new StringBuilder();
                // Null values are skipped; each pair is URL-encoded and joined with '&'.
                for (Map.Entry<String, Object> valueEntry : requestValues.valueSet()) {
                    if (valueEntry == null || valueEntry.getValue() == null) {
                        continue;
                    }

                    builder.append(valueEntry.getKey() + "=" + urlEncode(valueEntry.getValue().toString(), "UTF-8"));
                    builder.append('&');
                }

                String urlParams = null;
                if (builder.length() > 0) {
                    // Drops the trailing '&'; for example, "count=20&lac=0&" becomes
                    // "count=20&lac=0". With no pairs, urlParams stays null.
                    urlParams = builder.subSequence(0, builder.length() - 1).toString();
                }

                ToutiaoCache.getInstance().put(ConfigKey.Conf_ListRequestPosted, true);

                // The host name is passed through HostResolver, so the request may go to a host
                // other than the literal one.
                String host = HostResolver.getInstance(context).resolve("ic.snssdk.com");

                RequestBuilder request = new RequestBuilder<>()
                        .setHost(host)
                        .setPath("2/article/v34/stream/")
                        .setQueryParams(commonValues)
                        .setBody(urlParams);
                // This constructor keeps the builder's RequestBuilder, so start() sees the body
                // and posts.
                task = new ArticleListTask(request, dataCallback, refreshMode, category, channelId);
            } else {
                // May be null when the IDs are missing; the trailing '&' is trimmed only when a
                // string is present.
                String queryString = buildQueryString();
                if (queryString != null && queryString.length() > 0) {
                    queryString = queryString.substring(0, queryString.length() - 1);
                }

                String host = HostResolver.getInstance(context).resolve("ic.snssdk.com");
                StringBuilder urlBuilder = new StringBuilder();
                // The GET goes over http to the resolved host, with the same path as the POST.
                urlBuilder.append("http://");
                urlBuilder.append(host);
                urlBuilder.append("/2/article/v34/stream/");
                urlBuilder.append("?");
                urlBuilder.append(queryString);

                // With the String-URL constructor the request comes from the executor, and start()
                // posts only if that request carries a body.
                task = new ArticleListTask(urlBuilder.toString(), dataCallback, refreshMode, category, channelId);
            }

            return task;
        }
    }

    /**
     * Stores the request settings and derives taskType: Refresh maps to TASK_REFRESH_DATA, and any
     * other value, including null, maps to TASK_LOAD_DATA.
     */
    public void configure(RequestBuilder request, NewsListRepository dataCallback,
                          ArticleRequestBuilder.LoadMode refreshMode, String category, String channelId) {
        this.request = request;
        this.dataCallback = dataCallback;
        this.refreshMode = refreshMode;
        this.category = category;
        this.channelId = channelId;

        if (this.refreshMode == ArticleRequestBuilder.LoadMode.Refresh) {
            this.taskType = NewsListRequestCallback.RefreshMode.TASK_REFRESH_DATA;
        } else {
            this.taskType = NewsListRequestCallback.RefreshMode.TASK_LOAD_DATA;
        }
    }

    public ArticleListTask(RequestBuilder request, NewsListRepository dataCallback,
                           ArticleRequestBuilder.LoadMode refreshMode, String category, String channelId) {
        // Here the request is passed in directly; the other constructor creates the executor first
        // so it can read the request back from it.
        downloader = new RequestExecutor(request, this);

        configure(request, dataCallback, refreshMode, category, channelId);
    }

    public ArticleListTask(String url, NewsListRepository dataCallback,
                           ArticleRequestBuilder.LoadMode refreshMode, String category, String channelId) {
        downloader = new RequestExecutor(url, this);

        // Reads back the request the executor built from the URL, so request.body is available to
        // start().
        RequestBuilder request = downloader.getRequest();
        configure(request, dataCallback, refreshMode, category, channelId);
    }

    @Override
    public void onFailure(Call call, Throwable exception) {
        // Marks the channel's timing record as failed and reports code -1 with this task's
        // category and mode.
        super.onFailure(call, exception);
        RequestTimingStore.setRequestSuccess(channelId, false);
        dataCallback.reportError(category, taskType, -1, channelId);
    }

    /**
     * Runs the base result handler first, then saves only non-null data; null arises when the
     * response was null or its text was empty.
     */
    public void deliverResult(NewsListData data, int code) {
        super.onResult(data, code);

        if (data != null) {
            dataCallback.saveData(category, taskType, requestTime, true, data, channelId);
        }
    }

    @Override
    public void onStart(Request request, int bytesToDownload) {
        super.onStart(request, bytesToDownload);
        // Stamped each time the request starts; the later parse and save calls use this moment.
        requestTime = new Date();

        if (statsReported == false) {
            statsReported = true;

            if (refreshMode == ArticleRequestBuilder.LoadMode.Refresh) {
                AnalyticsReporter.reportListStartUpdate(true, channelId);
            } else {
                AnalyticsReporter.reportListStartLoadMore(true, channelId);
            }
        }
    }

    @Override
    public void onFinish(int code) {
        super.onFinish(code);
    }

    @Override
    public void onProgress(long sent, long downloaded, int progress) {
        super.onProgress(sent, downloaded, progress);
    }

    // Convert to data
    public NewsListData parseResponse(Response response, Call call) throws Exception
    {
        // Reads the whole body and decodes it. When the text is non-empty, it records the receive
        // time and success for the channel, then has the repository parse it with the derived mode
        // and requestTime. It returns null for a null response or empty text.
        NewsListData data = null;
        // The base handler runs before the body is consumed.
        super.onResponse(response, call);

        if (response != null) {
            // bytes() reads the entire body into memory.
            byte[] bytes = response.body().bytes();
            if (bytes != null) {
                int len = bytes.length;
                String dataStr = null;
                // Bodies not starting with '{' go through xorBytes from key position 0; bodies
                // starting with '{' are decoded directly with the platform default charset.
                if (isNotJsonObject(bytes)) {
                    dataStr = new String(xorBytes(bytes, len, 0));
                } else {
                    dataStr = new String(bytes);
                }

                if (!TextUtils.isEmpty(dataStr)) {
                    RequestTimingStore.setRequestReceiveTime(channelId, System.currentTimeMillis());
                    RequestTimingStore.setRequestSuccess(channelId, true);

                    NewsListRequestCallback.RefreshMode mode;
                    // Same mapping as taskType in configure.
                    if (refreshMode == ArticleRequestBuilder.LoadMode.Refresh) {
                        mode = NewsListRequestCallback.RefreshMode.TASK_REFRESH_DATA;
                    } else {
                        mode = NewsListRequestCallback.RefreshMode.TASK_LOAD_DATA;
                    }

                    data = dataCallback.loadData(category, mode, requestTime, true, dataStr, "");
                }
            }
        }

        return data;
    }

    /**
     * Produces one char per input byte. Each byte is XORed with key[(x + startIndex) % 4], cycling
     * through the four key entries, and masked to 0..255 so negative bytes do not sign-extend.
     * Example: x = 5 with startIndex 0 uses key[1].
     */
    private static char[] xorBytes(byte[] a, int len, int startIndex) {
        // Response XOR key
        int[] key = {0x00, 0x00, 0x00, 0x00};

        char[] cs = new char[len];
        for (int x = 0; x < len; x++)
            cs[x] = (char) ((a[x] ^ key[(x + startIndex) % 4]) & 0xFF);

        return cs;
    }
}
