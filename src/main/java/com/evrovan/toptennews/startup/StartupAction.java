package com.evrovan.toptennews.startup;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.toptennews.utils.CommonUtils;

/**
 * One start-up action from the cloud config's "startup" list: start one of the app's services, or
 * send a broadcast, with the given action. With a "when" filter it runs only for a launch intent
 * of that action.
 */
public class StartupAction {
    public static final String TYPE_SERVICE = "service";
    public static final String TYPE_BROADCAST = "broadcast";

    private final String type;
    private final String target;
    private final String action;
    private final String launchFilter;
    private final boolean enabled;

    StartupAction(String type, String target, String action, String launchFilter, boolean enabled) {
        this.type = type;
        this.target = target;
        this.action = action;
        this.launchFilter = launchFilter;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void run(Intent launchIntent) {
        if (!TextUtils.isEmpty(launchFilter) && !launchFilter.equals(launchIntent.getAction())) {
            return;
        }
        Intent intent = new Intent(action);
        String pkg = CommonUtils.getContext().getPackageName();
        if (TYPE_SERVICE.equals(type)) {
            intent.setComponent(new ComponentName(pkg, target));
            CommonUtils.getContext().startService(intent);
        } else {
            intent.setPackage(pkg);
            CommonUtils.getContext().sendBroadcast(intent);
        }
    }
}
