/*
 * Builds the GET URL for one article's comment tab and wraps it in a RequestExecutor with the
 * caller's callback. The Builder collects the article ids and paging values. build() then reads
 * the stored install and device ids from the cache and appends them, with fixed client values and
 * device descriptors, as URL-encoded query pairs after the comment endpoint path. Setters may be
 * called in any order before build(), and an unset count or offset goes out as 0.
 */
package com.evrovan.toptennews.net.comment;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommentListRequest extends RequestExecutor {

    public CommentListRequest(String url, ResponseCallback callback) {
        super(url, callback);
    }

    public static class Builder {
        long groupID;
        long itemID;
        int count;
        int offset;
        int tabIndex = 0;

        ResponseCallback callback;

        /**
         * Both ids are sent unchanged as group_id and item_id, and the builder does not check
         * them.
         */
        public Builder setItem(long groupID, long itemID) {
            this.groupID = groupID;
            this.itemID = itemID;
            return this;
        }

        public Builder setCallback(ResponseCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
            return this;
        }

        /**
         * Falls back to the unencoded value if the charset name is unsupported, so the query still
         * builds. With utf-8, a space becomes + and & becomes %26.
         */
        public static String encode(String value, String charset) {
            try {
                return URLEncoder.encode(value, charset);
            } catch (UnsupportedEncodingException unused) {
                return value;
            }
        }

        /**
         * The separator goes only before the second and later pairs, so two calls give
         * group_id=5&item_id=7 with no leading &. value must be non-null because toString() is
         * called on it.
         */
        private void appendParam(StringBuilder buffer, String key, Object value) {
            if (buffer.length() > 0) {
                buffer.append("&");
            }

            buffer.append(key);
            buffer.append("=");
            buffer.append(encode(value.toString(), "utf-8"));
        }

        public CommentListRequest build() {
            StringBuilder buffer = new StringBuilder();
            // Both cached ids are read when build() runs, so building twice picks up any change
            // made in between.
            long iid = ToutiaoCache.getInstance().getLong(
                    ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID);
            long device = ToutiaoCache.getInstance().getLong(
                    ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID);

            appendParam(buffer, "group_id", groupID);
            appendParam(buffer, "item_id", itemID);
            appendParam(buffer, "count", count);
            appendParam(buffer, "offset", offset);
            appendParam(buffer, "tab_index", tabIndex);

            appendParam(buffer, "iid", iid);
            appendParam(buffer, "device_id", device);

            // From here on the values are fixed client descriptors and are the same on every
            // request.
            appendParam(buffer, "ac", "wifi");
            appendParam(buffer, "channel", "app_download");
            appendParam(buffer, "aid", "13");
            appendParam(buffer, "app_name", "news_article");
            appendParam(buffer, "version_code", "532");
            appendParam(buffer, "version_name", "5.3.2");
            appendParam(buffer, "device_platform", "android");
            appendParam(buffer, "ab_client", "a1,c2,e1,f1,g2");
            appendParam(buffer, "abflag", "1");
            appendParam(buffer, "ssmix", "a");
            // These device values are looked up on every build() call rather than stored in the
            // builder.
            appendParam(buffer, "device_type", ToutiaoCategoryHelper.getDeviceType());
            appendParam(buffer, "device_brand", ToutiaoCategoryHelper.getDeviceBrand());
            appendParam(buffer, "os_api", ToutiaoCategoryHelper.getOsApi());
            appendParam(buffer, "os_version", ToutiaoCategoryHelper.getOSVersion());
            appendParam(buffer, "openudid", ToutiaoCategoryHelper.getOpenUdid(SeNewsApplication.getContext()));
            appendParam(buffer, "manifest_version_code", "532");
            appendParam(buffer, "resolution", ToutiaoCategoryHelper.getResolution(SeNewsApplication.getContext()));
            appendParam(buffer, "dpi", ToutiaoCategoryHelper.getDpi(SeNewsApplication.getContext()));
            appendParam(buffer, "update_version_code", "5320");

            // The encoded pairs follow the endpoint path and a single ?.
            StringBuilder url = new StringBuilder();
            url.append("http://");
            url.append("isub.snssdk.com");
            url.append("/article/v1/tab_comments/");
            url.append("?");
            url.append(buffer.toString());

            return new CommentListRequest(url.toString(), callback);
        }
    }
}
