/*
 * Builds and sends one signed HTTP request to the comment service. The constructor stores the
 * method, host and path, doc url and doc id. It then fills signParams with app id, hid, the secret
 * key constant, creation time in seconds and docid when present. Callers may add extra and sign
 * params before execute. execute checks the URL and sends a query made of doc params, extra params
 * except "content", a sign over the sorted sign params, and common device params. Method 1 posts a
 * JSON body; any other value sends a GET. Both use retry count 5, and the response goes to the
 * callback set by setCallback.
 */
package com.evrovan.toptennews.comment.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.network.HttpRequests;
import com.evrovan.network.task.AbstractTask;
import com.evrovan.toptennews.commentnative.CommentUtils;
import com.evrovan.toptennews.common.net.download.config.DownloadOptions;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.StringUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest {
    private static final String CONST_SECRETKEY = "YOUR_SECRET_KEY";
    private String mRequestUrl;
    private String[] imageUrls;
    /**
     * 1 selects POST in execute; any other value selects GET.
     */
    private int requestMethod = 0;
    private Map<String, String> extraParams;
    private Map<String, String> signParams;
    private String mDocUrl;
    private String mDocId;
    private long mCreateTime;
    private AbstractTask callback;

    public CommentRequest(int requestMethod, String url) {
        // Empty doc url and id fail the isEmpty checks, so no docid or docurl goes into the sign,
        // query or body.
        this(requestMethod, url, "", "");
    }

    public CommentRequest(int requestMethod, String url, String docUrl, String docId) {
        this.requestMethod = requestMethod;
        this.mRequestUrl = url;
        this.mDocUrl = docUrl;
        this.mDocId = docId;
        extraParams = new HashMap<>();
        // Runs after mDocId is assigned, because initSignParams reads it to decide whether docid
        // is signed.
        initSignParams();
    }

    public void setCallback(AbstractTask callback) {
        this.callback = callback;
    }

    /**
     * The first value for a key wins, and later calls with the same key are ignored; an empty or
     * null key throws.
     */
    public void addExtraParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key不能为空");
        }
        if (!extraParams.containsKey(key)) {
            extraParams.put(key, value);
        }
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    private void initSignParams() {
        signParams = new HashMap<>();
        signParams.put("appid", "YOUR_APP_ID");
        String hid = CommonUtils.getHid(SeNewsApplication.getContext().getApplicationContext());
        signParams.put("hid", hid);
        signParams.put("secretkey", CONST_SECRETKEY);
        // Seconds since the epoch, kept in mCreateTime so the "t" in the common params matches the
        // signed "t".
        mCreateTime = System.currentTimeMillis() / 1000L;
        signParams.put("t", "" + mCreateTime);
        if (!TextUtils.isEmpty(mDocId)) {
            signParams.put("docid", mDocId);
        }
    }

    /**
     * First value wins, so keys set by initSignParams (appid, hid, secretkey, t, docid) cannot be
     * replaced here.
     */
    public void addSignParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key不能为空");
        }
        if (!signParams.containsKey(key)) {
            signParams.put(key, value);
        }
    }

    private String buildCommonParams() {
        Context context = SeNewsApplication.getContext().getApplicationContext();
        StringBuilder sb = new StringBuilder();
        appendParam(sb, "appid", "YOUR_APP_ID");
        appendParam(sb, "v", CommonUtils.getVersionName(context));
        appendParam(sb, "imei", CommonUtils.getImei(context));
        appendParam(sb, "hid", CommonUtils.getHid(context));
        appendParam(sb, "r", CommonUtils.getParamR());
        appendParam(sb, "r1", CommonUtils.getParamR1());
        appendParam(sb, "sys", "android");
        appendParam(sb, "t", mCreateTime);
        appendParam(sb, "pkg", SeNewsApplication.getPkgName());
        appendParam(sb, "nt", getNetworkType());
        appendParam(sb, "clab", CloudConfig.getInt(ConfigKey.LAB_RES));
        String commonParams = sb.toString();
        // Each appendParam ends its pair with "&", so the last character is dropped:
        // "appid=a&v=1&" becomes "appid=a&v=1".
        return commonParams.substring(0, commonParams.length() - 1);
    }

    private String getNetworkType() {
        if (NetworkUtils.isWifi(SeNewsApplication.getContext())) {
            return "wifi";
        } else {
            // The network type enum's toString() is sent as is when not on Wi-Fi.
            return NetworkUtils.getNetType(SeNewsApplication.getContext()).toString();
        }
    }

    /**
     * Null values give an empty value after "="; others are URL-encoded as UTF-8. Every pair ends
     * with "&", which callers trim or build on.
     */
    private StringBuilder appendParam(StringBuilder sb, String key, Object value) {
        String valueStr = "";
        if (value != null) {
            valueStr = StringUtils.urlEncode(value.toString(), "UTF-8");
        }
        return sb.append(key).append("=").append(valueStr).append("&");
    }

    public final void execute() {
        checkRequestUrl();
        String url = buildUrl();
        // A POST also carries the full query string on the URL; only the body differs from a GET.
        if (requestMethod == 1) {
            String data = buildJsonBody();
            HttpRequests.post().url(url).body(data)
                    .options(DownloadOptions.create().setRetryCount(5))
                    .execute(callback);

        } else {
            HttpRequests.get().url(url)
                    .options(DownloadOptions.create().setRetryCount(5))
                    .execute(callback);
        }
    }

    private String buildUrl() {
        return "https://" + mRequestUrl + "?" + buildQueryString();
    }

    private String buildQueryString() {
        String commonParams = buildCommonParams();
        StringBuilder query = new StringBuilder();
        if (!TextUtils.isEmpty(mDocId)) {
            appendParam(query, "docid", mDocId);
        }
        if (!TextUtils.isEmpty(mDocUrl)) {
            appendParam(query, "docurl", mDocUrl);
        }
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            // "content" is left out of the query, so it reaches the server only in the POST JSON
            // body and is not sent on a GET.
            if ("content".equals(entry.getKey())) {
                continue;
            }
            appendParam(query, entry.getKey(), entry.getValue());
        }
        // The sign covers only signParams, not the doc, extra or common params put in the query.
        String signStr = buildSignSource();
        // An empty sign source is sent as the sign without being signed.
        String sign = !TextUtils.isEmpty(signStr) ? CommentUtils.signCommentParams(signStr) : signStr;
        appendParam(query, "sign", sign);
        // The sign pair's trailing "&" separates it from the common params appended here.
        query.append(commonParams);
        return query.toString();
    }

    /**
     * Keys are sorted, values are joined raw without URL encoding, and the trailing "&" is cut.
     * Example: keys appid, docid, hid, secretkey, t give "appid=…&docid=…&hid=…&secretkey=…&t=…".
     */
    private String buildSignSource() {
        Set<String> signKeys = signParams.keySet();
        List<String> pramKeyList = new ArrayList<>();
        pramKeyList.addAll(signKeys);
        // Natural String order is case-sensitive, so keys starting with an uppercase letter sort
        // before lowercase ones.
        Collections.sort(pramKeyList);
        StringBuilder sb = new StringBuilder();
        for (String key : pramKeyList) {
            sb.append(key + "=" + signParams.get(key) + "&");
        }

        String signStr = sb.toString();
        return signStr.substring(0, signStr.length() - 1);
    }

    private String buildJsonBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mDocUrl)) {
                jsonObject.put("docurl", mDocUrl);
            }
            if (!TextUtils.isEmpty(mDocId)) {
                jsonObject.put("docid", mDocId);
            }
            for (Map.Entry<String, String> param : extraParams.entrySet()) {
                // Extra params are put after the doc fields, so an extra "docid" or "docurl"
                // replaces the value set above; "content" is included here.
                jsonObject.put(param.getKey(), param.getValue());
            }
            // Images are sent as a JSON array in the given order, and only when at least one is
            // set.
            if (imageUrls != null && imageUrls.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String url : imageUrls) {
                    jsonArray.put(url);
                }
                jsonObject.put("images", jsonArray);
            }
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    private void checkRequestUrl() {
        // Thrown before any URL is built or network call made.
        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new IllegalArgumentException("mRequestUrl不能为空");
        }
    }
}
