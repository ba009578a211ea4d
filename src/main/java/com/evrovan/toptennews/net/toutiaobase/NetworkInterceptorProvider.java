/*
 * Holds one stateless interceptor instance that every caller of getInterceptor shares. It sets the
 * app's own User-Agent on outgoing requests.
 */
package com.evrovan.toptennews.net.toutiaobase;

import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that gives every request the app's User-Agent (the app version) unless the
 * request carries its own.
 */
public class NetworkInterceptorProvider {
    private static final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // For a network interceptor, OkHttp has already added its default "okhttp/…" agent.
            // That is why such a value counts as missing: it becomes "toptenlite/2.1" for version
            // name 2.1, while a custom agent such as a browser string is kept.
            if (request.header("User-Agent") == null || request.header("User-Agent").startsWith("okhttp")) {
                request = request.newBuilder().header("User-Agent", "toptenlite/"
                        + CommonUtils.getVersionName(SeNewsApplication.getContext())).build();
            }
            return chain.proceed(request);
        }
    };

    public static Interceptor getInterceptor() {
        return interceptor;
    }
}
