/*
 * A single shared instance sends a request to the ad monitor address with the ad's sgpv and sgacc
 * values, the final download address, the action "install" and the app's common parameters; the
 * reply is not read here.
 */
package com.evrovan.toptennews.detail.wap;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.main.SeNewsApplication;

/**
 * Tells the ad monitor that an app downloaded from an ad page was installed.
 */
public class AdInstallReporter {
    private static final AdInstallReporter INSTANCE = new AdInstallReporter();

    public static AdInstallReporter getInstance() {
        return INSTANCE;
    }

    public void reportInstall(String sgPv, String sgAcc, String finalUrl) {
        ApiRequestBuilder builder = new ApiRequestBuilder();
        builder.setBaseUrl(UrlConfig.getUrl(UrlConfig.monitor_ad));
        builder.addParam("sgpv", sgPv);
        builder.addParam("sgacc", sgAcc);
        builder.addParam("finalurl", finalUrl);
        builder.addParam("action", "install");
        // Common parameters use the application context, since no screen is at hand when an
        // install is reported.
        builder.fillCommonParams(SeNewsApplication.getContext());
        new RequestExecutor(builder).start();
    }
}
