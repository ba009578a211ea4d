package com.evrovan.toptennews.net.toutiaobase;

/**
 * How the app was started in this run: from an outside link (and which url), or normally.
 */
public class LaunchInfo {
    public static volatile boolean fromExternal;
    public static volatile String openUrl;
}
