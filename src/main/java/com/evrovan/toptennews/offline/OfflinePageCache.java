package com.evrovan.toptennews.offline;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Scripts for pages whose original content is gone ("dead links"). The cloud config sends the
 * rules as a JSON array of {"pattern": regular expression on the url, "js": script}; the web page
 * runs the script of the first rule whose pattern finds a match in the loaded url.
 */
public class OfflinePageCache {
    private static final OfflinePageCache instance = new OfflinePageCache();

    private volatile List<Rule> rules = new ArrayList<>();

    private static class Rule {
        final Pattern pattern;
        final String script;

        Rule(Pattern pattern, String script) {
            this.pattern = pattern;
            this.script = script;
        }
    }

    public static OfflinePageCache getInstance() {
        return instance;
    }

    /** Rules as sent by the cloud config; entries without a valid pattern or script are skipped. */
    public static void setDeadLinkRules(JSONArray array) {
        List<Rule> parsed = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String pattern = item.optString("pattern");
            String script = item.optString("js");
            if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(script)) {
                continue;
            }
            try {
                parsed.add(new Rule(Pattern.compile(pattern), script));
            } catch (PatternSyntaxException e) {
                // a bad pattern drops only its own rule
            }
        }
        instance.rules = parsed;
    }

    /** The same rules in their stored text form; empty or unreadable text clears them. */
    public static void setDeadLinkRule(String rule) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(rule)) {
            try {
                array = new JSONArray(rule);
            } catch (JSONException e) {
                array = null;
            }
        }
        setDeadLinkRules(array);
    }

    public static void clearDeadLinkRules() {
        instance.rules = new ArrayList<>();
    }

    public boolean contains(String url) {
        return getContent(url) != null;
    }

    /** The script for url, or null when no rule matches. */
    public String getContent(String url) {
        if (url == null) {
            return null;
        }
        for (Rule rule : rules) {
            if (rule.pattern.matcher(url).find()) {
                return rule.script;
            }
        }
        return null;
    }
}
