/*
 * Takes a URL and returns it with a fixed set of client query parameters appended: channel, app
 * version, phone model, OS version, manufacturer, several device ids and the signed-in user's id.
 * Each call appends again, so a URL passed through twice carries every parameter twice.
 */
package com.evrovan.toptennews.main;

import android.net.Uri;

import com.evrovan.toptennews.passport.SogouPassport;
import com.evrovan.toptennews.passport.UserInfo;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.DeviceIdUtils;

public class AppUrlBuilder {
  public static String appendCommonParams(String url) {
    // With no signed-in user, logid is still sent, as an empty value rather than being left out.
    String logid = "";
    UserInfo info = SogouPassport.getInstance().getUserInfo();
    if (info != null) {
      logid = info.getUserId();
    }
    return Uri.parse(url)
               .buildUpon()
               .appendQueryParameter("channel", CommonUtils.getChannel())
               .appendQueryParameter("version", CommonUtils.getVersionName(SeNewsApplication.getContext()))
               .appendQueryParameter("product", CommonUtils.getPhoneModel())
               .appendQueryParameter("logid", logid)
               .appendQueryParameter("os", System.getProperty("os.version"))
               .appendQueryParameter("manufacturer", CommonUtils.getManufacturer())
               .appendQueryParameter("src", "app")
               .appendQueryParameter("xid", DeviceIdUtils.getXid())
               .appendQueryParameter("mid", DeviceIdUtils.getMid())
               .appendQueryParameter("hid", CommonUtils.getHid(SeNewsApplication.getContext()))
               .build()
               .toString();
  }
}
