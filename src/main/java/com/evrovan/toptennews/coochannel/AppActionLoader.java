/*
 * Sends a docid to the schema endpoint and, when the reply parses, posts its schema as a
 * SchemaHolder on the default EventBus. handle() delegates to requestAction(), which builds a
 * request with os and id parameters and runs it through RequestExecutor. The ActionCallback parses
 * the body into an AppActionInfo in onParse and hands the result to deliver() in onResult.
 * deliver() switches to the main looper before posting, so subscribers receive the holder on the
 * main thread.
 */
package com.evrovan.toptennews.coochannel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Response;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.coochannel.action.AppActionInfo;
import com.evrovan.toptennews.model.SchemaHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用渠道docid请求服务端，并把返回的schema通过EventBus发出
 *
 */
public class AppActionLoader implements ActionHandler {

    private Activity activity;

    public AppActionLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求数据
     *
     * @param context
     * @param docid
     */
    public void requestAction(Context context, String docid) {
        RequestBuilder<AppActionInfo> builder = new RequestBuilder<>();
        // The URL comes from UrlConfig under the GET_SCHEMA_COO key, and the docid travels as the
        // id parameter.
        String url = UrlConfig.getUrl(UrlConfig.GET_SCHEMA_COO);
        builder.setUrl(url)
                .addParam("os", "android")
                .addParam("id", docid);
        // The anonymous callback keeps parsing and delivery in its own helper methods; onParse and
        // onResult only forward to them.
        RequestExecutor executor = new RequestExecutor(builder, new ActionCallback() {
            @Override
            public AppActionInfo onParse(Response response, Call call) throws Exception {
                return parseResponse(response, call);
            }

            @Override
            public void onResult(AppActionInfo result, int errorCode) {
                deliver(result, errorCode);
            }

            //解析返回结果为AppActionInfo
            public AppActionInfo parseResponse(Response response, Call call) throws Exception {
                AppActionInfo appInfo = null;
                // The whole body is read as one string; an empty body leaves appInfo null, so
                // deliver() posts nothing.
                String info = response.body().string();
                if (!TextUtils.isEmpty(info)) {
                    // Malformed JSON or a NullPointerException during parsing is swallowed, so the
                    // executor gets a null result instead of an exception.
                    try {
                        JSONObject json = new JSONObject(info);
                        appInfo = AppActionInfo.fromJson(json);
                    } catch (JSONException e1) {

                    } catch (NullPointerException e2) {

                    }
                }
                return appInfo;
            }

            //在主线程发出返回的schema
            public void deliver(final AppActionInfo appInfo, int errorCode) {
                // The base onResult runs before the null check, so it also sees failed parses.
                super.onResult(appInfo, errorCode);

                if (appInfo != null) {
                    // Posting through a main-looper Handler moves the EventBus post onto the main
                    // thread, whichever thread onResult ran on.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                SchemaHolder holder = new SchemaHolder();
                                // The schema is the res.ext string, which stays null when the
                                // reply had no res object.
                                holder.schema = appInfo.getExtra();
                                EventBus.getDefault().post(holder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        });
        // Everything after this point happens through the callback's onParse and onResult.
        executor.execute();
    }

    /**
     * 请求服务端数据
     *
     * @param context
     * @param docid   内容id
     * @param start
     * @return 始终为true
     */
    @Override
    public boolean handle(Context context, String docid, long start) {
        // Returns true as soon as the request is started, whatever the network outcome; start is
        // not used.
        requestAction(context, docid);
        return true;
    }
}
