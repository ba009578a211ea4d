/*
 * Builds the device registration request. The Builder gathers device and app fields through
 * ToutiaoCategoryHelper into a header object, wraps it as {"header":{…}} and returns the executor
 * unrun. Unlike the other feed requests, its URL carries no shared query, because
 * buildCommonParams stays empty until the ids this reply supplies have been stored.
 */
package com.evrovan.toptennews.net.toutiaobase.log;

import android.content.Context;

import com.evrovan.network.MediaTypes;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device with the Toutiao log service; the reply carries device_id, install_id and
 * server_time.
 */
public class LogSettingsRequest extends RequestExecutor {
    /**
     * Only the request is passed on, so no callback is attached at this level.
     */
    public LogSettingsRequest(RequestBuilder request) {
        super(request);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LogSettingsRequest build() {
            JSONObject header = new JSONObject();
            try {
                // With org.json, putting a null value removes the key. A null Android id or model
                // therefore leaves that field out. If a put throws, the header keeps the fields
                // added before it.
                header.put("openudid", ToutiaoCategoryHelper.getOpenUdid(context))
                        .put("device_model", ToutiaoCategoryHelper.getDeviceType())
                        .put("device_brand", ToutiaoCategoryHelper.getDeviceBrand())
                        .put("os_api", ToutiaoCategoryHelper.getOsApi())
                        .put("os_version", ToutiaoCategoryHelper.getOSVersion())
                        .put("resolution", ToutiaoCategoryHelper.getResolution(context))
                        .put("density_dpi", ToutiaoCategoryHelper.getDpi(context))
                        .put("access", ToutiaoCategoryHelper.getNetworkType(context))
                        .put("aid", 13).put("app_name", "news_article").put("channel", "app_download")
                        .put("version_code", 532).put("os", "Android");
            } catch (JSONException ignored) {
            }
            // The header prints as compact JSON, so the body is
            // {"header":{"openudid":…,"os":"Android"}}, the same as nesting it in a second
            // JSONObject.
            String body = "{\"header\":" + header + "}";
            RequestBuilder request = new RequestBuilder<>()
                    .setUrl("http://ic.snssdk.com/2/device/register/")
                    .setBody(body).setMediaType(MediaTypes.JSON);
            return new LogSettingsRequest(request);
        }
    }
}
