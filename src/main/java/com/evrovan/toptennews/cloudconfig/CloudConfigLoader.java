/*
 * Downloads the server config on each getActions call and spreads it across the app: CloudConfig
 * items, URL settings, Toutiao device ids and proxy, dead-link rules and an injected web script.
 * fetchConfig waits for the response, runs the apply steps in a fixed order, then turns the
 * "startup" array into StartupAction objects. Most apply steps are a single CloudConfig.loadFrom,
 * so a key missing from the response resets that item to its default. The data-source step can
 * make two further requests and may override the server's choice. Any exception stops the
 * remaining steps and yields no actions.
 */
package com.evrovan.toptennews.cloudconfig;

import android.text.TextUtils;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.base.datasource.DataSourceType;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.detail.wap.ToutiaoNormalWebActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.net.newslist.NewsListUrlBuilder;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoCache;
import com.evrovan.toptennews.net.toutiaobase.ToutiaoNetClient;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.net.toutiaobase.log.LogSettingsRequest;
import com.evrovan.toptennews.offline.OfflinePageCache;
import com.evrovan.toptennews.startup.StartupAction;
import com.evrovan.toptennews.startup.StartupActionFactory;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.preference.PersistentConfig;
import com.evrovan.toptennews.utils.config.SettingsStore;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfigLoader {

    public static CloudConfigLoader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Never returns null. A failed fetch, a parse error, or a missing or empty startup array all
     * give an empty list.
     */
    public List<StartupAction> getActions() {
        List<StartupAction> actions = new ArrayList<>();
        ActionResult result = fetchConfig();
        if (result != null && result.actions != null && !result.actions.isEmpty()) {
            actions.addAll(result.actions);
        }
        return actions;
    }

    private void applyPreloadNeighbours(JSONObject configs) {
        CloudConfig.loadFrom(configs, ConfigKey.PreloadNeighbours);
    }

    /**
     * DataSource must be loaded before applyToutiaoSettings, because that method reads it to pick
     * the source and may overwrite it.
     */
    private void applyDataSource(JSONObject configs) {
        CloudConfig.loadFrom(configs, ConfigKey.DataSource);
        applyToutiaoSettings(configs);
    }

    /**
     * Decides the effective data source. For a Toutiao-type source it asks the settings endpoint
     * for device and install ids; an empty reply or a zero id falls back to Hotspot, while a JSON
     * parse error keeps the configured source. The final choice is written back to DataSource only
     * when it changed. The proxy and web script are fetched only if the final source still uses
     * Toutiao data.
     */
    private void applyToutiaoSettings(JSONObject configs) {
        boolean tryToutiao = true;
        // A null result here is turned into Hotspot further down.
        DataSourceType configured = DataSourceType.valueOf(CloudConfig.getInt(ConfigKey.DataSource));
        DataSourceType t = configured;

        if (DataSourceType.useToutiaoData(t)) {
            LogSettingsRequest request = new LogSettingsRequest.Builder(SeNewsApplication.getContext()).build();
            String s = request.execute(String.class);
            if (TextUtils.isEmpty(s)) {
                tryToutiao = false;
            } else {
                try {
                    long device_id = 0, install_id = 0;
                    JSONObject obj = new JSONObject(s);
                    boolean updatedIds = false;

                    // Fresh ids are taken only when both are present. Otherwise the pair last
                    // cached is reused, so a reply without ids can still pass if earlier ids were
                    // saved.
                    if (obj.has("device_id") && obj.has("install_id")) {
                        device_id = obj.getLong("device_id");
                        install_id = obj.getLong("install_id");
                        updatedIds = true;
                    } else {
                        install_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID);
                        device_id = ToutiaoCache.getInstance().getLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID);
                    }

                    if (updatedIds) {
                        ToutiaoCache.getInstance().setLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Device_ID, device_id);
                        ToutiaoCache.getInstance().setLong(ToutiaoCache.ConfigKey.Conf_Toutiao_Install_ID, install_id);
                    }

                    // Example: a reply of {} with a cached install id of 0 sets tryToutiao to
                    // false. t then becomes Hotspot, LAB_RES is forced to 1000, and DataSource is
                    // rewritten to Hotspot's value.
                    if (device_id == 0 || install_id == 0) {
                        tryToutiao = false;
                    } else {
                        // server_time is applied only when both ids are non-zero.
                        if (obj.has("server_time")){
                            long serverTime = obj.optLong("server_time");
                            LogRequest.setServerTime(serverTime);
                        }
                    }

                } catch (JSONException e) {
                    // If JSONError, keep using old Toutiao data source, pass
                }
            }

            if (!tryToutiao) {
                t = DataSourceType.Hotspot;
            }
            // This runs after applyNotificationSettings has loaded LAB_RES from the server, so on
            // fallback the value 1000 wins for this fetch.
            if (t == DataSourceType.Hotspot) {
                CloudConfig.put(ConfigKey.LAB_RES, 1000);
            }
        }
        if (t == null) {
            t = DataSourceType.Hotspot;
        }

        // DataSource has a null store, so this change is held in memory only and is worked out
        // again on the next fetch.
        if (t != configured) {
            CloudConfig.put(ConfigKey.DataSource, t.getValue());
        }

        if (DataSourceType.useToutiaoData(t)) {
            applyProxy(configs);

            // The script is stored only when non-empty, so a failed download leaves any earlier
            // scriptContent in place.
            String script = new RequestExecutor(UrlConfig.getUrl(UrlConfig.H5_APP_RES) + "/script.js").requestSync(String.class, 1);
            if (!TextUtils.isEmpty(script)) {
                ToutiaoNormalWebActivity.scriptContent = script;
            }
        }
    }

    /**
     * Saves the tt_proxy switch every time, as false when it is absent, then uses only the first
     * entry of "proxied". Address and port are required and the port must be positive; a missing
     * one throws, is swallowed, and leaves the stored proxy unchanged. A type of "socks" selects
     * SOCKS, and anything else, including no type, selects HTTP. The type is stored as its
     * Proxy.Type ordinal, and reloadProxy runs only after all three values are saved.
     */
    private void applyProxy(JSONObject configs) {
        if (configs != null) {
            SettingsStore.getInstance().setBoolean(SettingsStore.SettingKey.ToutiaoViaProxy, configs.optBoolean("tt_proxy", false));

            JSONArray proxieds = configs.optJSONArray("proxied");
            if (proxieds!= null && proxieds.length() > 0) {
                JSONObject first = proxieds.optJSONObject(0);
                boolean loaded = false;
                String proxyType = "";
                String proxyAddr = "";
                int proxyPort = 0;
                try {
                    proxyAddr = first.getString("addr");
                    proxyPort = first.getInt("port");
                    proxyType = first.optString("type");

                    if (!TextUtils.isEmpty(proxyAddr) && proxyPort > 0) {
                        loaded = true;
                    }
                } catch (JSONException e) {
                }

                if (loaded) {
                    SettingsStore.getInstance().setString(SettingsStore.SettingKey.ToutiaoProxyAddr, proxyAddr);
                    SettingsStore.getInstance().setInt(SettingsStore.SettingKey.ToutiaoProxyPort, proxyPort);

                    Proxy.Type t;
                    if ("socks".equals(proxyType)) {
                        t = Proxy.Type.SOCKS;
                    } else {
                        t = Proxy.Type.HTTP;
                    }
                    SettingsStore.getInstance().setInt(SettingsStore.SettingKey.ToutiaoProxyType, t.ordinal());

                    ToutiaoNetClient.getInstance().reloadProxy();
                }
            }
        }
    }

    private void applyVideoSettings(JSONObject configs) throws JSONException {
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.AUTO_PLAY);
            CloudConfig.loadFrom(configs, ConfigKey.PLAY_GROUP);
            CloudConfig.loadFrom(configs, ConfigKey.PLAY_IN_DETAIL);
            CloudConfig.loadFrom(configs, ConfigKey.SHOW_VIDEO_SOURCE);
            CloudConfig.loadFrom(configs, ConfigKey.USE_IJKPLAYER);
        }
    }

    /**
     * When the Conf_Data_Usage_Mode_Changed flag is set, the server value is ignored and
     * DATA_USAGE_MODE keeps what is stored. Otherwise a missing key resets it to its default of 2.
     */
    private void applyDataUsageMode(JSONObject configs) throws JSONException {
        if (ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Data_Usage_Mode_Changed)) {
            return;
        }
        CloudConfig.loadFrom(configs, ConfigKey.DATA_USAGE_MODE);
    }

    private void applyRefreshTipDuration(JSONObject configs) throws JSONException{
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.REFRESH_TIP_DURATION);
        }
    }

    private void applyMonitorAdTime(JSONObject configs) throws JSONException{
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.MONITOR_AD_TIME);
        }
    }

    private void applyTtDataCommentable(JSONObject configs) throws JSONException {
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.TT_DATA_COMMENTABLE);
        }
    }

    private void applyFontSizeDialog(JSONObject configs) throws JSONException {
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.SHOW_FONT_SIZE_DIALOG);
        }
    }

    private void applyTopbarBgUrl(JSONObject configs) throws JSONException {
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.TOPBAR_BG_URL);
        }
    }

    private void applyJdShoppingUrl(JSONObject configs) throws JSONException {
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.JD_SHOPPING_URL);
        }
    }

    private void applyRefreshNewsListInterval(JSONObject configs) throws JSONException{
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.REFRESH_NEWS_LIST_INTERVAL);
        }
    }

    private void applyOpenScreenAdInterval(JSONObject config) throws JSONException {
        if (config != null) {
            CloudConfig.loadFrom(config, ConfigKey.OPEN_SCREEN_AD_INTERVAL_TIME);
        }
    }

    private void applyCommentClabId(JSONObject config) throws JSONException {
        if (config != null) {
            CloudConfig.loadFrom(config, ConfigKey.COMMENT_CLAD_ID);
        }
    }

    private void applyGetNewsListInterval(JSONObject config) throws JSONException {
        if (config != null) {
            CloudConfig.loadFrom(config, ConfigKey.GET_NEWS_LIST_INTERVAL_TIME);
        }
    }

    private void applyNotificationSettings(JSONObject configs) throws JSONException {
        if (configs != null) {
            CloudConfig.loadFrom(configs, ConfigKey.LAB_RES);

            CloudConfig.loadFrom(configs, ConfigKey.GROUP_NAME);
            CloudConfig.loadFrom(configs, ConfigKey.REFRESH_BTN);
            CloudConfig.loadFrom(configs, ConfigKey.REACTIVIE_INTERVAL);
            CloudConfig.loadFrom(configs, ConfigKey.HEART_BEAT_PB);
            CloudConfig.loadFrom(configs, ConfigKey.HEART_BEAT_INTERVAL);
            CloudConfig.loadFrom(configs, ConfigKey.TT_COMMERCIAL);
            CloudConfig.loadFrom(configs, ConfigKey.UPDATE_POS_TYPE);

            CloudConfig.loadFrom(configs, ConfigKey.RelativeNewNoPic);
            CloudConfig.loadFrom(configs, ConfigKey.TopNotificationType);
            CloudConfig.loadFrom(configs, ConfigKey.ShowVideoTip);
            CloudConfig.loadFrom(configs, ConfigKey.VideoTipInterval);
            CloudConfig.loadFrom(configs, ConfigKey.NotificationCheckInterval);
        }
    }

    /**
     * Returns null, not an empty list, when there is no "startup" key or the array is empty. A
     * "startup" value that is not an array, or an element that is not an object, throws
     * JSONException; fetchConfig then returns null even though every apply step has already run.
     * Entries the factory cannot build are skipped.
     */
    private List<StartupAction> parseStartupActions(JSONObject configs) throws JSONException {
        JSONArray actions = null;
        List<StartupAction> actionList = null;
        if (configs != null) {
            if (configs.has("startup")) {
                actions = configs.getJSONArray("startup");
            }

            if (actions != null) {
                int len = actions.length();
                StartupAction action;
                if (len > 0) {
                    actionList = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = actions.getJSONObject(i);
                        action = StartupActionFactory.fromJson(item);
                        if (action != null) {
                            actionList.add(action);
                        }
                    }
                }
            }
        }

        return actionList;
    }

    /**
     * Applies the dead link rules from the config, or clears them when absent.
     */
    private void applyDeadLinks(JSONObject configs) {
        // optJSONArray also returns null when "deadlink" holds a value that is not an array, so
        // that case clears the rules just as a missing key does.
        if( configs != null && configs.optJSONArray("deadlink") != null ) {
            JSONArray deadlinks = configs.optJSONArray("deadlink");
            OfflinePageCache.setDeadLinkRules(deadlinks);
            PersistentConfig.getInstance().setString(PersistentConfig.ConfigKey.Conf_Dead_Link_Rule, deadlinks.toString());
        } else {
            OfflinePageCache.clearDeadLinkRules();
            PersistentConfig.getInstance().setString(PersistentConfig.ConfigKey.Conf_Dead_Link_Rule, "");
        }
    }

    /**
     * Fetches the cloud config, applies its values and returns the startup actions.
     *
     * @return Actions, or null if fetching or parsing failed
     */
    private ActionResult fetchConfig() {
        ActionResult result = null;

        String configStr = new NewsListUrlBuilder()
                .setHost(UrlConfig.getConfigUrl())
                .initQuery()
                .build()
                .requestSync(String.class, 3);

        if (configStr != null && !TextUtils.isEmpty(configStr)) {
            try {
                JSONObject configs = new JSONObject(configStr);
                // UrlConfig takes the object first. Order matters after it as well:
                // applyDataSource can overwrite the LAB_RES value that applyNotificationSettings
                // loads.
                applyServerConfig(configs);

                applyVideoSettings(configs);
                applyNotificationSettings(configs);
                applyPreloadNeighbours(configs);
                applyDataSource(configs);
                applyDeadLinks(configs);
                applyDataUsageMode(configs);
                applyRefreshTipDuration(configs);
                applyMonitorAdTime(configs);
                applyTtDataCommentable(configs);
                applyRefreshNewsListInterval(configs);
                applyTopbarBgUrl(configs);
                applyJdShoppingUrl(configs);
                applyOpenScreenAdInterval(configs);
                applyCommentClabId(configs);
                applyGetNewsListInterval(configs);
                applyFontSizeDialog(configs);

                // Reached only if every apply step succeeded. An exception in any step skips all
                // later steps and leaves result null.
                result = new ActionResult(parseStartupActions(configs));

            } catch (Exception e) {
                // ignore, result stays null
            }
        } else {
            // An empty response resets only LAB_RES; every other item keeps its current value.
            CloudConfig.reset(ConfigKey.LAB_RES);
        }

        return result;
    }

    /**
     * Its list may be null when the response had no usable startup array, which getActions checks
     * for.
     */
    private class ActionResult {
        private List<StartupAction> actions;

        public ActionResult(List<StartupAction> actions) {
            this.actions = actions;
        }
    }

    private void applyServerConfig(JSONObject configs) {
        UrlConfig.applyServerConfig(configs);
    }

    /**
     * The JVM creates the instance when this holder class is first used, on the first getInstance
     * call, and class initialisation ensures it is created only once across threads.
     */
    private static class SingletonHolder {
        private static CloudConfigLoader instance = new CloudConfigLoader();
    }
}
