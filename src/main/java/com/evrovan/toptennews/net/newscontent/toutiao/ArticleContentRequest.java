/*
 * Builds a GET request that fetches the content of one article. The group and item ids are placed
 * in the URL path, and device, install and app fields go in the query parameters. The result is
 * delivered either to an EventSink or to a TaskHandle, with the sink used whenever one is set.
 */
package com.evrovan.toptennews.net.newscontent.toutiao;

import android.content.ContentValues;

import com.evrovan.network.event.EventSink;
import com.evrovan.network.event.EventTask;
import com.evrovan.network.task.AbstractTask;
import com.evrovan.network.task.TaskHandle;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCategoryHelper;

public class ArticleContentRequest extends RequestExecutor {
    /**
     * The caller sets the ids and one of the two callbacks, then calls build once per request.
     */
    public static class Builder {
        long groupID;
        long itemID;
        TaskHandle secondaryRequest;
        EventSink primaryRequest;

        /**
         * Both ids end up in the path, with gid first and mid second.
         */
        public Builder setIds(long gid, long mid) {
            this.groupID = gid;
            this.itemID = mid;
            return this;
        }

        public Builder setSecondaryRequest(TaskHandle ih) {
            this.secondaryRequest = ih;
            return this;
        }

        public Builder setPrimaryRequest(EventSink primaryRequest) {
            this.primaryRequest = primaryRequest;
            return this;
        }

        public ArticleContentRequest build() {
            ContentValues contentValues = new ContentValues();
            // The ids are read from ToutiaoCache at build time, so they reflect whatever value the
            // cache holds at that moment.
            long install_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID);
            long device_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID);

            contentValues.put("iid", install_id);
            contentValues.put("device_id", device_id);
            // Unlike the fixed wifi value in the ad event request, the network type here comes
            // from the current context.
            contentValues.put("ac", ToutiaoCategoryHelper.getNetworkType(SeNewsApplication.getContext()));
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

            String pathPrefix = "article/content/11/1/";
            // For example, group 123 and item 456 give article/content/11/1/123/456/1/.
            String url = String.format("%s%d/%d/1/", pathPrefix, groupID, itemID);

            RequestBuilder requestBuilder = new RequestBuilder<>().setHost("a3.pstatp.com").setPath(url).setParams(contentValues);
            // When primaryRequest is non-null it wins; otherwise secondaryRequest is passed, even
            // if it is null.
            return primaryRequest != null ?
                    new ArticleContentRequest(requestBuilder, primaryRequest) :
                    new ArticleContentRequest(requestBuilder, secondaryRequest);
        }

    }

    /**
     * The overload is picked statically: a TaskHandle argument reaches this constructor and an
     * EventSink argument reaches the next one.
     */
    public ArticleContentRequest(RequestBuilder requestBuilder, AbstractTask inner) {
        super(requestBuilder, inner);
    }

    public ArticleContentRequest(RequestBuilder requestBuilder, EventTask inner) {
        super(requestBuilder, inner);
    }
}
