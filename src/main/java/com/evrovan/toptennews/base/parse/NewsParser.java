/*
 * Base type for parsers that turn one JSON news item into a OneNewsInfo, given a local id and a
 * caller-supplied origin code.
 */
package com.evrovan.toptennews.base.parse;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONObject;

public abstract class NewsParser {
    public static String RELATIVE_NEWS_LIST = "RelativeNewsList";

    public abstract OneNewsInfo parse(JSONObject json, String local_id,
                                      int from);
}
