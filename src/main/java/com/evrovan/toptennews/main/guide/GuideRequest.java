/*
 * Adapts a network ResponseCallback to GuideDataCallback. parseResponse reads the body text and
 * has the manager turn it into GuideData with findGuide; onResponse then passes that to
 * onGuideLoaded, or reports -3 to onPageSelected when it is null. Network errors report -1
 * instead. The superclass call runs first in each override, before anything is forwarded.
 */
package com.evrovan.toptennews.main.guide;

import okhttp3.Call;
import okhttp3.Response;

import com.evrovan.network.callback.ResponseCallback;
import com.evrovan.toptennews.common.http.request.RequestBuilder;

public class GuideRequest extends ResponseCallback {

    private boolean firstLoad;
    private boolean pending = false;
    private GuideDataCallback dataManager;
    private RequestBuilder callback;

    public GuideRequest(RequestBuilder requestBuilder, boolean isFirstLoad, GuideDataCallback manager) {
        callback = requestBuilder;
        firstLoad = isFirstLoad;
        dataManager = manager;
    }

    @Override
    public Object parseResponse(Response response, Call call) throws Exception {
        return parseBody(response, call);
    }

    @Override
    public void onResponse(Object res, int id) {
        deliverResult((GuideData) res, id);
    }

    public GuideData parseBody(Response response, Call call) throws Exception {
        super.parseResponse(response, call);
        // The body is read once as a string and handed to findGuide for parsing.
        return dataManager.findGuide(response.body().string());
    }

    @Override
    public void onError(Call call, Throwable e) {
        super.onError(call, e);
        dataManager.onPageSelected(-1);
    }

    public void deliverResult(GuideData content, int id) {
        super.onResponse(content, id);
        // A null result goes to onPageSelected(-3) instead of onGuideLoaded.
        if (content != null) {
            dataManager.onGuideLoaded(content);
        } else {
            dataManager.onPageSelected(-3);
        }
    }
}
