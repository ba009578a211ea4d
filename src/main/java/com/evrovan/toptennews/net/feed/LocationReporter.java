/*
 * Builds a request that sends the device's common parameters together with an encoded city
 * payload. It passes the server's reply to LocationManager along with the city that was sent.
 * LocationInfoBuilder gathers the payload, and build() returns null when the common parameter
 * string is empty.
 */
package com.evrovan.toptennews.net.feed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrovan.network.callback.TaskCallback;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.location.LocationManager;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationReporter extends RequestExecutor {
    public static class LocationInfoBuilder {
        JSONObject payload = new JSONObject();
        String cityName = null;

        /**
         * Stores the city for the response callback and adds it to the JSON payload; a
         * JSONException is ignored.
         */
        public LocationInfoBuilder setCityName(String cityName) {
            this.cityName = cityName;

            try {
                payload.put("city_name", cityName);
            } catch (JSONException e) {
            }

            return this;
        }

        /**
         * Serializes the payload as UTF-8, XORs every byte with one fixed value, and
         * Base64-encodes the result URL-safe without line breaks. It returns an empty string if
         * UTF-8 encoding fails.
         */
        private String encodePayload() {
            String payloadStr = payload.toString();

            byte[] bytes = null;
            try {
                bytes = payloadStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {

            }

            String encodeStr = "";
            if (bytes != null) {
                // xor
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte)(bytes[i] ^ 0x9D);
                }
                encodeStr = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
            }

            return encodeStr;
        }

        public LocationReporter build(Context ctx) {
            LocationReporter reporter = null;
            String paramString = ToutiaoCategoryHelper.buildCommonParams(ctx, false);

            if (!TextUtils.isEmpty(paramString)) {
                // Drops the last character of the parameter string for the URL, while the body
                // keeps the full string after the csinfo field.
                String encodedParams = paramString.substring(0, paramString.length() - 1);
                String encodePayload = encodePayload();

                paramString = "csinfo=" + encodePayload + "&" + paramString;

                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("http://lf.snssdk.com/location/suusci/?");
                urlBuilder.append(encodedParams);

                RequestBuilder request = new RequestBuilder<>().setUrl(urlBuilder.toString()).setBody(paramString);
                reporter = new LocationReporter(request, new TaskCallback() {
                    @Override
                    public void onResult(Object object, int i) {
                        String body = (String)object;
                        super.onResult(body, i);
                        // Passes the reply together with the city set on this builder.
                        LocationManager.handleCityResponse(LocationInfoBuilder.this.cityName, body);
                    }
                });
            }

            return reporter;
        }
    }

    public LocationReporter(RequestBuilder request, TaskCallback callback) {
        super(request, callback);
    }
}
