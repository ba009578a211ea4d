package com.evrovan.toptennews.passport;

/**
 * Account providers the passport can sign in with; the name is the provider id given to the SDK.
 */
public enum LoginType {
    QQ, WeChat, Weibo, Sogou
}
