/*
 * Builds a POST request that reports an ad event for one news item, identified by its group, item
 * and ad ids. The Builder collects the ids and then, in build, merges them with the device and
 * install ids read from ToutiaoCache and a fixed set of app and device fields. It turns all of
 * these into a URL-encoded body and wraps them in a RequestExecutor together with a callback.
 */
package com.evrovan.toptennews.net.newscontent.toutiao;

import android.content.ContentValues;

import com.evrovan.network.event.RequestEvent;
import com.evrovan.network.task.TaskEvent;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AdEventRequest extends RequestExecutor {
    /**
     * Fluent builder; the setters return this so calls can be chained before build.
     */
    public static class Builder {
        long groupID;
        long itemID;
        long adId;
        /**
         * Sent as the aggr_type field; it stays 1 because no setter here changes it.
         */
        int aggrType = 1;
        TaskEvent secondaryRequest;
        RequestEvent primaryRequest;

        public Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        /**
         * The first argument is stored as the group id and the second as the item id.
         */
        public Builder setIds(long mid, long itemId2) {
            groupID = mid;
            itemID = itemId2;
            return this;
        }

        public AdEventRequest build() {
            ContentValues contentValues = new ContentValues();
            // Reads the stored ids fresh on every build, so each request carries the current
            // cached values.
            long install_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID);
            long device_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID);

            contentValues.put("group_id", groupID);
            contentValues.put("item_id", itemID);
            contentValues.put("aggr_type", aggrType);
            contentValues.put("context", 1);
            contentValues.put("from_category", "__all__");
            contentValues.put("ad_id", adId);

            // From here on, the fields describe the app and the device rather than the event, and
            // the network type is always sent as wifi.
            contentValues.put("iid", install_id);
            contentValues.put("device_id", device_id);
            contentValues.put("ac", "wifi");
            contentValues.put("channel", "app_download");
            contentValues.put("aid", "13");
            contentValues.put("app_name", "news_article");
            contentValues.put("version_code", "532");
            contentValues.put("version_name", "5.3.2");
            contentValues.put("device_platform", "android");
            contentValues.put("ab_client", "a1,c2,e1,f1,g2");
            contentValues.put("abflag", "1");
            contentValues.put("ssmix", "a");
            contentValues.put("device_type", ToutiaoCategoryHelper.getDeviceType());
            contentValues.put("device_brand", ToutiaoCategoryHelper.getDeviceBrand());
            contentValues.put("os_api", ToutiaoCategoryHelper.getOsApi());
            contentValues.put("os_version", ToutiaoCategoryHelper.getOSVersion());
            contentValues.put("openudid", ToutiaoCategoryHelper.getOpenUdid(SeNewsApplication.getContext()));
            contentValues.put("manifest_version_code", "532");
            contentValues.put("resolution", ToutiaoCategoryHelper.getResolution(SeNewsApplication.getContext()));
            contentValues.put("dpi", ToutiaoCategoryHelper.getDpi(SeNewsApplication.getContext()));
            contentValues.put("update_version_code", "5320");

            // Build a URL-encoded query string from all non-null values
            String query = "";
            // The pairs come out in whatever order valueSet yields, so the body's parameter order
            // need not match the order of the puts.
            for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
                String key = entry.getKey();
                // Entries with null values are dropped entirely instead of being sent as an empty
                // value.
                if (entry.getValue() == null) {
                    continue;
                }
                String value = entry.getValue().toString();

                if (key != null && !key.isEmpty()) {
                    // Only the value is encoded, not the key; for example ab_client=a1,c2 becomes
                    // ab_client=a1%2Cc2 before the trailing &.
                    query += key + "=" + urlEncode(value) + "&";
                }
            }
            // Strips the last &; if every entry was skipped the body stays empty.
            if (!query.isEmpty()) {
                query = query.substring(0, query.length() - 1);
            }


            // The same ContentValues are passed both as params and, in encoded form, as the post
            // body.
            RequestBuilder requestBuilder = new RequestBuilder<>().setParams(contentValues).setHost("ic.snssdk.com").setPath("2/data/ad_event/").setPostData(query);
            // The overload is chosen by the field's declared type, and primaryRequest takes
            // precedence whenever it is non-null.
            return primaryRequest != null ?
                    new AdEventRequest(requestBuilder, primaryRequest) :
                    new AdEventRequest(requestBuilder, secondaryRequest);
        }

        /**
         * Java guarantees UTF-8 support, so in practice the fallback that returns the raw string
         * is not reached.
         */
        private String urlEncode(String s) {
            try {
                return URLEncoder.encode(s, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return s;
            }
        }
    }


    public AdEventRequest(RequestBuilder requestBuilder, TaskEvent taskEvent) {
        super(requestBuilder, taskEvent);
    }

    public AdEventRequest(RequestBuilder requestBuilder, RequestEvent requestEvent) {
        super(requestBuilder, requestEvent);
    }
}
