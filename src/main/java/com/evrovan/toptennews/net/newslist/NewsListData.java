/*
 * Holds one parsed news-list response: paging indexes, the result code, the parsed items, list
 * position values, and raw JSON kept alongside them.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListData {
    public long lastIndex;
    public long maxIndex;
    public long timestamp;
    public int count;
    public int resultCode;
    public List<OneNewsInfo> newsList;
    public String listID;
    public int pageID;
    public String listTrans;
    public boolean hasMore;
    public JSONArray rawArray;
    public List<JSONObject> rawItems;
}
