/*
 * Holds the app's endpoint table, where each constant below is the array position of a DomainEntry
 * with a fixed default URL, a test URL and a replaceable current URL. init() fills the current
 * URLs from NewsDatabase by position. applyServerConfig() then overwrites them from the "svr_cfg"
 * object of a server response, matched by each entry's key, and writes the non-empty ones back to
 * the database. getUrl() serves the current URL, or the default while there is none. All of this
 * is static state shared by every caller.
 */
package com.evrovan.toptennews.base.config;

import android.text.TextUtils;

import com.evrovan.toptennews.db.NewsDatabase;

import org.json.JSONObject;

public class UrlConfig {
    // index must be 0, 1, 2... and match the position in DOMAINS (so we can get domain by index)
    public static final int APP_UPGRADE = 0;
    public static final int BAN_CHEAT = 1;
    public static final int BAN_NEWS = 2;
    public static final int BLACK_LIST = 3;
    public static final int CH_LIST = 4;
    public static final int FEED_CTNT = 5;
    public static final int FEED_LIST = 6;
    public static final int PLAY_VIDEO = 7;
    public static final int PUSH_LIST = 8;
    public static final int GET_CITY = 9;
    public static final int H5_APP_RES = 10;
    public static final int H5_SHARE_URL = 11;
    public static final int H5_SITE = 12;
    public static final int H5_TTSEARCH = 13;
    public static final int LOGO_URL = 14;
    public static final int OFFLINE_FEED = 15;
    public static final int SCREEN_AD = 16;
    public static final int SMS_CODE = 17;
    public static final int BIND_PHONE = 18;
    public static final int DEAD_LINK = 19;
    public static final int monitor_ad = 20;
    public static final int COMMENT = 21;
    public static final int ARTICLE_APPROVE = 22;
    public static final int GET_SCHEMA_COO = 23;
    public static final int CH_V_LIST = 24;
    public static final int GUIDE_LIST = 25;
    public static final int GUIDE_SUBMIT = 26;
    public static final int FEEDBACK = 27;

    private static final DomainEntry DOMAINS[] = new DomainEntry[] {
            new DomainEntry(APP_UPGRADE, "app_upgrade",
                    "api.news.example/pread/appupgrading",
                    "10.134.90.186/appupgrading"),
            new DomainEntry(BAN_CHEAT, "ban_cheat",
                    "pingback.stats.example/df.gif", ""),
            new DomainEntry(BAN_NEWS, "bannews",
                    "api.news.example/discover_agent/bannews", ""),
            new DomainEntry(BLACK_LIST, "black_list",
                    "api.news.example/discover_agent/blacklist", ""),
            new DomainEntry(CH_LIST, "ch_list",
                    "api.news.example/discover_agent/getchlist", ""),
            new DomainEntry(FEED_CTNT, "feed_ctnt",
                    "api.news.example/discover_agent/getcontent",
                    "10.142.114.217/discover_agent/getcontent"),
            new DomainEntry(FEED_LIST, "feed_list",
                    "api.news.example/discover_agent/getlist",
                    "http://test.news.example/discover_agent/getlist"),
            new DomainEntry(PLAY_VIDEO, "play_video",
                    "api.news.example/discover_agent/playvideo", ""),
            new DomainEntry(PUSH_LIST, "push_list",
                    "api.news.example/discover_agent/getpush", ""),
            new DomainEntry(GET_CITY, "get_city",
                    "api.news.example/pread/client_city",
                    "10.134.90.186/client_city"),
            new DomainEntry(H5_APP_RES, "h5_app_res",
                    "web.news.example/app", ""),
            new DomainEntry(H5_SHARE_URL, "h5_share_url",
                    "web.news.example/share", ""),
            new DomainEntry(H5_SITE, "h5_site",
                    "web.news.example", ""),
            new DomainEntry(H5_TTSEARCH, "h5_ttsearch",
                    "web.news.example/ttsearch", ""),
            new DomainEntry(LOGO_URL, "logo_url",
                    "cdn.news.example/pic/appshare/logo.png",
                    "cdn.news.example/pic/appshare/logo.png"),
            new DomainEntry(OFFLINE_FEED, "offline_feed",
                    "api.news.example/pread/offlineload", ""),
            new DomainEntry(SCREEN_AD, "screen_ad",
                    "api.news.example/discover_agent/getad", ""),
            new DomainEntry(SMS_CODE, "sms_code",
                    "api.news.example/discover_agent/sendsms", ""),
            new DomainEntry(BIND_PHONE, "bind_phone",
                    "api.news.example/discover_agent/bindmobile", ""),
            new DomainEntry(DEAD_LINK, "deadlink",
                    "api.news.example/discover_agent/deadlink", ""),
            new DomainEntry(monitor_ad, "monitor_ad",
                    "m.ads.example/accpb", ""),
            new DomainEntry(COMMENT, "comment", "web.news.example/news_comment", ""),
            new DomainEntry(ARTICLE_APPROVE, "article_approve",
                    "api.news.example/discover_agent/docappraise", ""),
            new DomainEntry(GET_SCHEMA_COO, "get_schema_coo",
                    "http://sa.search.example/search/vr_match.php", ""),
            new DomainEntry(CH_V_LIST, "ch_v_list",
                    "api.news.example/discover_agent",
                    "test.news.example/discover_agent"),
            new DomainEntry(GUIDE_LIST, "guidelist",
                    "api.news.example/discover_agent",
                    "test.news.example/discover_agent"),
            new DomainEntry(GUIDE_SUBMIT, "guidesubmit",
                    "api.news.example/discover_agent",
                    "test.news.example/discover_agent"),
            new DomainEntry(FEEDBACK, "feedback_page",
                    "https://support.news.example/feedback/japi/auth/check-in/redirect?appKey=YOUR_APP_KEY&baseTypeSource=wap_feedback_qa&_successRedirect=https%3A%2F%2Fsupport.news.example%2Ffeedback%2Fnview%2Fchat%2Fmain%3FappKey%3DYOUR_APP_KEY",
                    "http://dev.support.news.example/webapp-feedback/japi/auth/check-in/redirect?appKey=YOUR_APP_KEY&baseTypeSource=wap_feedback_qa&_successRedirect=http%3A%2F%2Fdev.support.news.example%2Fwebapp-feedback%2Fnview%2Fchat%2Fmain%3FappKey%3DYOUR_APP_KEY"),
    };

    static {
        // Runs once when the class loads and checks the table size and that every entry's index
        // equals its array position. A mismatch throws here, so the class fails to initialise and
        // any later access to UrlConfig fails too. Adding an endpoint therefore means a new
        // constant, an entry at that position, and a larger expected count.
        if (DOMAINS.length != 28) {
            throw new RuntimeException("Domain length not matchOne");
        }
        for (int i = 0; i < DOMAINS.length; i++) {
            if (DOMAINS[i].index != i) {
                throw new RuntimeException("Domain length not matchOne");
            }
        }
    }

    /**
     * Only currentUrl can change; the other fields are set once by the constructor. currentUrl
     * stays null until init or applyServerConfig assigns it, and getUrl treats null or empty as
     * "use defaultUrl".
     */
    private static class DomainEntry {
        final int index;
        /**
         * Name of this entry inside the server's "svr_cfg" object, and the only link between a
         * server value and this slot.
         */
        final String key;
        final String defaultUrl;
        final String testUrl;
        String currentUrl;

        public DomainEntry(int index, String key, String defaultUrl, String testUrl) {
            this.index = index;
            this.key = key;
            this.defaultUrl = defaultUrl;
            this.testUrl = testUrl;
        }
    }

    /**
     * Replaces every currentUrl with the value stored for the same position, even if the stored
     * value is null or empty. An exception stops the loop silently. For example, if reading
     * position 5 throws, entries 0 to 4 are updated and entries 5 to 27 keep their earlier values.
     */
    public static void init() {
        try {
            for (int i = 0; i < DOMAINS.length; i++) {
                DOMAINS[i].currentUrl = NewsDatabase.getDomainInfo(i);
            }
        } catch (Exception ignore) {
        }
    }

    public static void applyServerConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Expects a shape like {"svr_cfg": {"ch_list": "host/path"}}. A null response or a missing
        // "svr_cfg" object leaves every entry and the database unchanged.
        JSONObject config = jsonObject.optJSONObject("svr_cfg");
        if (config == null) {
            return;
        }
        for (int i = 0; i < DOMAINS.length; i++) {
            // optString gives "" for an absent key, so a missing or empty value keeps the previous
            // current URL. The server can replace an override but cannot clear it back to the
            // default. Example: {"ch_list": "a.example/x"} sets DOMAINS[4].currentUrl, and
            // getUrl(CH_LIST) returns "a.example/x".
            String temp = config.optString(DOMAINS[i].key);
            if (!TextUtils.isEmpty(temp)) {
                DOMAINS[i].currentUrl = temp;
            }
        }

        // Saves every non-empty current URL, including those just loaded by init and left
        // untouched by this response. An exception aborts the remaining saves without notice,
        // while the in-memory values stay updated.
        try {
            for (int i = 0; i < DOMAINS.length; i++) {
                if (!TextUtils.isEmpty(DOMAINS[i].currentUrl)) {
                    NewsDatabase.saveDomainInfo(i, DOMAINS[i].currentUrl);
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Returns the server-given currentUrl, or the built-in default while there is none; testUrl
     * is not read here. An index outside 0..27 throws ArrayIndexOutOfBoundsException.
     */
    public static String getUrl(int index) {
        String url = DOMAINS[index].currentUrl;
        return TextUtils.isEmpty(url) ? DOMAINS[index].defaultUrl : url;
    }

    /**
     * Kept outside the table, so neither the database nor the server config can change this
     * address.
     */
    public static String getConfigUrl() {
        return "config.api.news.example/appcfg";
    }
}
