/*
 * Plain holder for one news item's body text.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

// 新闻内容
public class NewsContent {
    public String content; // 新闻正文
}
