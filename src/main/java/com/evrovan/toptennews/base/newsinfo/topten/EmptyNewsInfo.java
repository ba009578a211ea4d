package com.evrovan.toptennews.base.newsinfo.topten;

//空新闻信息
public class EmptyNewsInfo extends OneNewsInfo {
}
