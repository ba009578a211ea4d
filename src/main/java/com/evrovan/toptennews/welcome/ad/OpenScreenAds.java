/*
 * Fetches the open-screen ad and hands it to an OpenScreenCallback, either as a parsed news item
 * with its decoded image or as an integer error code. loadScreenAd checks the network and the
 * first-run flag, then requestScreenAd sends the ad request. The response handler takes the first
 * url_infos entry, parses it into a OneNewsInfo, reports the get event and loads the item's first
 * image. Codes used: 1 request failure, 2 empty or unusable response, 3 no network, 4 first run, 5
 * image load failure.
 */
package com.evrovan.toptennews.welcome.ad;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.parse.style.NewsParserFactory;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.ImageCallback;
import com.evrovan.toptennews.utils.ImageLoader;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import org.json.JSONObject;

import com.evrovan.network.RequestCall;

public class OpenScreenAds {

	public static void loadScreenAd(OpenScreenCallback callback) {
        Logger2.info("OpenScreenListener", "getScreenAd");
        // When offline, this stops with code 3 before any request is built.
        if (!NetworkUtils.isNetworkAvailable(SeNewsApplication.getContext())) {
            callback.onAdError(3);
            return;
        }

        // The first-run flag is cleared here, so only the first launch skips the ad with code 4;
        // later launches go on to request one.
        boolean freshInstall =  ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_App_First_Run);
        if (freshInstall) {
            ConfigManager.getInstance().put(ConfigManager.ConfigKey.Conf_App_First_Run, false);
            callback.onAdError(4);
            return;
        }
        
        requestScreenAd(callback);
    }

	private static void requestScreenAd(final OpenScreenCallback callback) {
        // fillAdParams builds the ad request parameters from the application context.
        ApiRequestBuilder builder = new ApiRequestBuilder().fillAdParams(SeNewsApplication.getContext());

        new RequestExecutor(builder, new ResponseCallback() {
            @Override
            public void onFailure(RequestCall call, Throwable t) {
                super.onFailure(call, t);
                callback.onAdError(1);
            }

            @Override
            public void onSuccess(Object result, int code) {
                handleResponse((JSONObject)result, code);
            }

            public void handleResponse(JSONObject result, int code) {
                // The base onSuccess runs before the response is parsed.
                super.onSuccess(result, code);

                try {
                    JSONObject urlInfo = null;
                    // Only the first url_infos entry is used; a null result or a missing or empty
                    // array leads to code 2.
                    if (result != null && result.optJSONArray("url_infos") != null 
                            && result.optJSONArray("url_infos").length() > 0) {
                        urlInfo = (JSONObject)result.optJSONArray("url_infos").get(0);
                    }

                    if (urlInfo == null) {
                        callback.onAdError(2);
                        return;
                    }
                    
                    final OneNewsInfo newsInfo = NewsParserFactory.getInstance()
                            .parse("COMMON", urlInfo, CategoryManager.getInstance().getCurrentCategory(), 2);
                    if (newsInfo != null && newsInfo.imageUrl != null && newsInfo.imageUrl.length > 0) {
                        final String imageUrl = newsInfo.imageUrl[0];
                        
                        // The get event is reported once an image URL array exists, before the
                        // image has loaded or failed.
                        AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Get, 
                                                                                AnalyticsReporter.ClickType.NotClick, newsInfo);                        
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // startTime covers only the image load, and the time is reported only
                            // when the load succeeds.
                            final long startTime = System.currentTimeMillis();
                            ImageLoader.load(imageUrl, new ImageCallback() {
                                
                                @Override
                                public void onLoaded(Bitmap bitmap) {
                                    AnalyticsReporter.reportOpenScreenImageLoadTime("openscreen", System.currentTimeMillis() - startTime);
                                    callback.onAdLoaded(newsInfo, bitmap);
                                }
                                
                                @Override
                                public void onFailed() {
                                    callback.onAdError(5);
                                }
                            });
                        } else {
                            callback.onAdError(2);
                        }
                    } else {
                        callback.onAdError(2);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reporting is turned into code 2.
                    callback.onAdError(2);
                }
            }

        }).execute(1);
    }

}
