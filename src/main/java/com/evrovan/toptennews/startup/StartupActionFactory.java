package com.evrovan.toptennews.startup;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Builds start-up actions from cloud config items such as
 * {"type":"service","class":"...Services.MsgPullService","action":"...pullservice.start","enabled":true}.
 */
public class StartupActionFactory {

    /**
     * Returns null for an unknown type, a missing action, or a service item without its class.
     */
    public static StartupAction fromJson(JSONObject item) {
        String type = item.optString("type");
        String target = item.optString("class");
        String action = item.optString("action");
        if (TextUtils.isEmpty(action)
                || !(StartupAction.TYPE_SERVICE.equals(type) || StartupAction.TYPE_BROADCAST.equals(type))
                || (StartupAction.TYPE_SERVICE.equals(type) && TextUtils.isEmpty(target))) {
            return null;
        }
        return new StartupAction(type, target, action, item.optString("when"), item.optBoolean("enabled", true));
    }
}
