/*
 * Builds the app's API requests fluently on top of RequestBuilder, writing into its shared params
 * map. Each setX clears its key with removeParam before writing, so the latest call's value is the
 * one kept. Each fillXxxParams picks a base URL from UrlConfig and sets a cmd value with its own
 * fields, and all but fillVerifyParams first add the device and app fields from fillCommonParams.
 * Calling a setter after a fill method replaces the value that the fill chose.
 */
package com.evrovan.toptennews.base.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.toptennews.base.config.UrlConfig;
import com.evrovan.toptennews.common.http.request.RequestBuilder;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.utils.BaseStationUtils;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.DeviceIdUtils;

public class ApiRequestBuilder extends RequestBuilder<ApiRequestBuilder> {
  public ApiRequestBuilder setApi(int api) {
    removeParam("api");
    params.put("api", api);
    return this;
  }

  public ApiRequestBuilder setLabel(String label) {
    removeParam("label");
    params.put("label", label);
    return this;
  }

  public ApiRequestBuilder setTopic(String topic) {
    removeParam("topic");
    params.put("topic", topic);
    return this;
  }

  public ApiRequestBuilder setHid(String hid) {
    removeParam("h");
    params.put("h", hid);
    return this;
  }

  public ApiRequestBuilder setFrom(String from) {
    removeParam("from");
    params.put("from", from);
    return this;
  }

  public ApiRequestBuilder setUrl(String url) {
    removeParam("url");
    params.put("url", url);
    return this;
  }

  @Override
  public ApiRequestBuilder addParam(String key, String value) {
    super.addParam(key, value);
    return this;
  }

  public ApiRequestBuilder setImei(String imei) {
    removeParam("imei");
    params.put("imei", imei);
    return this;
  }

  /**
   * Only night mode writes mode=night; any other theme leaves an existing mode entry untouched, so
   * a reused builder keeps sending night.
   */
  public ApiRequestBuilder setDisplayMode(ThemeUtils.ThemeMode themeMode) {
    if (themeMode == ThemeUtils.ThemeMode.NIGHT_MODE) {
      removeParam("mode");
      params.put("mode", "night");
    }
    return this;
  }

  public ApiRequestBuilder setFontSize(int fontSize) {
    removeParam("fontsize");
    params.put("fontsize", fontSize);
    return this;
  }

  public ApiRequestBuilder setRefer(String refer) {
    removeParam("refer");
    params.put("refer", refer);
    return this;
  }

  public ApiRequestBuilder setPhone(int phone) {
    removeParam("phone");
    params.put("phone", phone);
    return this;
  }

  public ApiRequestBuilder setSimpleJson(int simple) {
    removeParam("simplejson");
    params.put("simplejson", simple);
    return this;
  }

  public ApiRequestBuilder fillNewsContentParams(Context context, String url, String topic,
      String label, String from, String refer, String listId,
      String docId, String lTrans, String dTrans, int newsTag) {
    setScheme("https://");
    setBaseUrl(UrlConfig.getUrl(UrlConfig.FEED_CTNT));
    fillCommonParams(context);
    putInt("words", 1);
    putString("cmd", "getcontent");
    setDisplayMode(ThemeUtils.getThemeMode());
    setFontSize(ThemeUtils.getFontSize().ordinal());
    setUrl(url);
    setTopic(topic);
    setLabel(label);
    setFrom(from);
    setRefer(refer);
    putString("listid", listId);
    putString("docid", docId);
    putInt("ad", 2);
    putInt("newstag", newsTag);
    putString("pn", CommonUtils.getPhoneModel());
    putInt("jcid", BaseStationUtils.getBaseStationId());
    putString("aid", CommonUtils.getAid(context));
    if (!TextUtils.isEmpty(lTrans)) {
      putString("ltrans", lTrans);
    }
    if (!TextUtils.isEmpty(dTrans)) {
      putString("dtrans", dTrans);
    }

    return this;
  }

  public ApiRequestBuilder fillVideoPlayParams(Context context, String url, int at,
      String about, String label, String listId, String docId,
      String lTrans, String dTrans) {
    // The topic is fixed to a literal rather than taken from a caller argument, and ltrans and
    // dtrans follow the same non-empty rule as the news content request.
    setBaseUrl(UrlConfig.getUrl(UrlConfig.PLAY_VIDEO));
    fillCommonParams(context);
    putString("cmd", "playvideo");
    setTopic("视频");
    putInt("playtype", 0);
    putInt("at", at);
    setUrl(url);
    putInt("action", 0);
    putString("about", about);
    setLabel(label);
    putString("listid", listId);
    putString("docid", docId);
    if (!TextUtils.isEmpty(lTrans)) {
      putString("ltrans", lTrans);
    }
    if (!TextUtils.isEmpty(dTrans)) {
      putString("dtrans", dTrans);
    }

    return this;
  }

  /**
   * The ban reason is sent under the key rz, and the url is set last.
   */
  public ApiRequestBuilder fillBanNewsParams(Context context, String url,
      String reason, String froms, String complaints) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.BAN_NEWS));
    fillCommonParams(context);
    putString("cmd", "bannews");
    putString("rz", reason);
    putString("froms", froms);
    putString("complaints", complaints);
    setUrl(url);

    return this;
  }

  public ApiRequestBuilder fillAdParams(Context context) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.SCREEN_AD));
    fillCommonParams(context);
    putString("cmd", "getad");
    putInt("ad", 2);
    return this;
  }

  /**
   * Unlike the other fills, this adds no common params and does not read context; only the SMS
   * code base URL and the given fields are set.
   */
  public ApiRequestBuilder fillVerifyParams(Context context, int client_id, String sgid, long ct,
      String mobile, String code, String create_ip) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.SMS_CODE));
    putInt("client_id", client_id);
    putString("sgid", sgid);
    putLong("ct", ct);
    putString("mobile", mobile);
    putString("code", code);
    putString("createip", create_ip);
    return this;
  }

  public ApiRequestBuilder fillChannelListParams(Context context) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.CH_LIST));
    fillCommonParams(context);
    putString("cmd", "getchlist");
    return this;
  }

  public ApiRequestBuilder fillChannelVersionParams(Context context) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.CH_V_LIST));
    fillCommonParams(context);
    putString("cmd", "getchlist_v");
    return this;
  }

  public ApiRequestBuilder fillBlacklistParams(Context context, int lastIndex) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.BLACK_LIST));
    fillCommonParams(context);
    putString("cmd", "blacklist");
    putInt("lastindex", lastIndex);
    return this;
  }

  /**
   * lastindex is always 0 here, and windowIndex and systemTime are sent as window_index and t.
   */
  public ApiRequestBuilder fillPushParams(Context context, long windowIndex, long systemTime, String from) {
    setBaseUrl(UrlConfig.getUrl(UrlConfig.PUSH_LIST));

    fillCommonParams(context);
    putString("cmd", "getpush");
    putString("f", from);
    putInt("lastindex", 0);
    putLong("window_index", windowIndex);
    putLong("t", systemTime);
    return this;
  }

  /**
   * api carries NewsDataManager.maxHistoryCount as read at call time. The device, version, r, r1,
   * cloud lab and package fields are written first, and CommonUtils.appendCommonParams runs last
   * on the same params map.
   */
  public ApiRequestBuilder fillCommonParams(Context context) {
    String hid = CommonUtils.getHid(context);
    String imei = CommonUtils.getImei(context);
    String version = CommonUtils.getVersion(context);
    String r = CommonUtils.getRValue();
    String r1 = CommonUtils.getR1Value();
    setApi(NewsDataManager.maxHistoryCount);
    putString("appid", "YOUR_APP_ID");
    setHid(hid);
    setImei(imei);
    setPhone(1);
    setSimpleJson(1);
    putString("v", version);
    putString("r", r);
    putString("r1", r1);
    putString("mid", DeviceIdUtils.getMid());
    putString("xid", DeviceIdUtils.getXid());
    putString("sys", "android");
    putInt("clab", CloudConfig.getInt(ConfigKey.LAB_RES));

    putString("pkg", SeNewsApplication.getPkgName());
    CommonUtils.appendCommonParams(SeNewsApplication.getContext(), params);

    return this;
  }
}
