package com.evrovan.toptennews.common.net.ping.dispatch;

import com.evrovan.network.callback.TaskCallback;
import com.evrovan.toptennews.base.analytics.PbiBaseEvent;
import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;

/**
 * Sends analytics events to the pingback endpoint: the query as a GET, or as a POST body.
 */
public class EventHub {
    private static final EventHub instance = new EventHub();

    public static EventHub getInstance() {
        return instance;
    }

    public void post(PbiBaseEvent event) {
        String url = "http://" + UrlConfig.getUrl(UrlConfig.BAN_CHEAT);
        if (event.isPost()) {
            // The query becomes the body, so RequestBuilder's default FORM media type applies and
            // toRequest makes it a POST.
            RequestBuilder request = new RequestBuilder<>().setUrl(url).setBody(event.buildQuery());
            new RequestExecutor(request, new TaskCallback()).execute();
        } else {
            new RequestExecutor(url + "?" + event.buildQuery(), new TaskCallback()).execute();
        }
    }
}
