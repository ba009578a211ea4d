/*
 * Builds a GET request for video information from a caller-supplied base URL. It appends a query
 * string of device, install and app parameters, then hands the full URL to a RequestExecutor
 * together with an EventSink or a TaskHandle. A Context supplies the device values that need one.
 */
package com.evrovan.toptennews.net.newscontent.toutiao;

import android.content.Context;

import com.evrovan.network.event.EventSink;
import com.evrovan.network.event.EventTask;
import com.evrovan.network.task.AbstractTask;
import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ToutiaoVideoInfoRequest extends RequestExecutor {
    public static class Builder {
        Context context;
        String url;
        EventSink primaryRequest;
        TaskHandle secondaryRequest;

        /**
         * The context is used only for the openudid, resolution and dpi values.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPrimaryRequest(EventSink primaryRequest) {
            this.primaryRequest = primaryRequest;
            return this;
        }

        /**
         * Falls back to the unencoded string if the charset name is not supported; this never
         * happens for utf-8.
         */
        public static String urlEncode(String s, String enc) {
            try {
                return URLEncoder.encode(s, enc);
            } catch (UnsupportedEncodingException e) {
                return s;
            }
        }

        /**
         * Adds & only when sb already holds a pair; for example, an empty sb becomes iid=5, then
         * iid=5&device_id=7. The value must be non-null because toString is called on it.
         */
        private void appendParam(StringBuilder sb, String key, Object value) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            // Only the value is encoded; the keys are fixed ASCII names.
            sb.append(urlEncode(value.toString(), "utf-8"));
        }

        public ToutiaoVideoInfoRequest build() {
            StringBuilder sb = new StringBuilder();
            long install_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID);
            long device_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID);
            appendParam(sb, "iid", install_id);
            appendParam(sb, "device_id", device_id);
            appendParam(sb, "ac", "wifi");
            appendParam(sb, "channel", "app_download");
            appendParam(sb, "aid", "13");
            appendParam(sb, "app_name", "news_article");
            appendParam(sb, "version_code", "532");
            appendParam(sb, "version_name", "5.3.2");
            appendParam(sb, "device_platform", "android");
            appendParam(sb, "ab_client", "a1,c2,e1,f1,g2");
            appendParam(sb, "abflag", "1");
            appendParam(sb, "ssmix", "a");
            appendParam(sb, "device_type", ToutiaoCategoryHelper.getDeviceType());
            appendParam(sb, "device_brand", ToutiaoCategoryHelper.getDeviceBrand());
            appendParam(sb, "os_api", ToutiaoCategoryHelper.getOsApi());
            appendParam(sb, "os_version", ToutiaoCategoryHelper.getOSVersion());
            appendParam(sb, "openudid", ToutiaoCategoryHelper.getOpenUdid(context));
            appendParam(sb, "manifest_version_code", "532");
            appendParam(sb, "resolution", ToutiaoCategoryHelper.getResolution(context));
            appendParam(sb, "dpi", ToutiaoCategoryHelper.getDpi(context));
            appendParam(sb, "update_version_code", "5320");
            // The query is joined to the base URL with ?, so the request's parameter order matches
            // the order of the calls above.
            String fullUrl = url + "?" + sb.toString();
            // primaryRequest takes precedence; otherwise secondaryRequest is passed.
            return primaryRequest != null ? new ToutiaoVideoInfoRequest(fullUrl, primaryRequest)
                    : new ToutiaoVideoInfoRequest(fullUrl, secondaryRequest);
        }
    }

    public ToutiaoVideoInfoRequest(String url, AbstractTask inner) {
        super(url, inner);
    }

    public ToutiaoVideoInfoRequest(String url, EventTask inner) {
        super(url, inner);
    }
}
