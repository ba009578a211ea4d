/*
 * Holds the ext string from the res object of the schema reply, built by fromJson.
 */
package com.evrovan.toptennews.coochannel.action;

import org.json.JSONObject;

/**
 * 服务端返回结果，取自json中res.ext
 *
 */
public class AppActionInfo {

    private String extra;


    /**
     * With res missing, extra stays null; with res present but no ext, optString gives an empty
     * string; any exception returns null.
     */
    public static AppActionInfo fromJson(JSONObject json) {
        AppActionInfo appInfo = null;
        try {
            appInfo = new AppActionInfo();
            JSONObject resInfo = json.optJSONObject("res");
            if(resInfo != null){
                appInfo.extra = resInfo.optString("ext");
            }
        } catch (Exception e) {
            e.printStackTrace();
            appInfo = null;
        }

        return appInfo;
    }

    public String getExtra() {
        return extra;
    }
}
