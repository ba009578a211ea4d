/*
 * Builds a grouped news entry from a raw item whose group and item ids are carried inside its url.
 * parse fills the common fields through the inherited fillCommonFields, then URL-decodes the
 * resulting url. A regular expression then pulls both ids out of it, and the comment count is
 * copied alongside. When the pattern is absent, the entry is returned with only the common fields.
 */
package com.evrovan.toptennews.base.feed.toutiao;

import com.evrovan.toptennews.base.parse.style.BaseNewsParser;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.GroupedNewsInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UrlNewsParser extends BaseNewsParser {
    private static UrlNewsParser instance = null;

    public static UrlNewsParser getInstance() {
        if (null == instance) {
            instance = new UrlNewsParser();
        }

        return instance;
    }

    @Override
    public OneNewsInfo parse(JSONObject originalNews, String channel, int from) {
        OneNewsInfo oneNewsInfo = new GroupedNewsInfo();
        fillCommonFields(oneNewsInfo, originalNews, from);

        String decodeUrl = oneNewsInfo.url;
        try {
            // If decoding fails, the raw url is kept, and an encoded "=" or "&" then hides the
            // pattern.
            decodeUrl = URLDecoder.decode(oneNewsInfo.url, "utf-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e) {
        }

        // group and item ids are taken from the query of the article url
        Pattern pattern = Pattern.compile("group_id=([0-9]+)&item_id=([0-9]+)");
        Matcher matcher = pattern.matcher(decodeUrl);
        // Only the first match is used, and group_id must come directly before item_id.
        // "?group_id=123&item_id=456" gives 123 and 456; the reversed order gives no ids.
        if (matcher.find()) {
            int matchCount = matcher.groupCount();
            int index = 1;
            String groupId = matcher.group(index);
            index++;
            String itemId = matcher.group(index);
            ((GroupedNewsInfo) oneNewsInfo).groupID = Long.valueOf(groupId);
            ((GroupedNewsInfo) oneNewsInfo).itemID = Long.valueOf(itemId);
            ((GroupedNewsInfo) oneNewsInfo).commentCnt = (int) originalNews.optLong("comment_count", 0);
        }

        return oneNewsInfo ;
    }
}
