/*
 * Lazily created singleton that maps channel names to parser instances and parses an item with the
 * parser for its channel. Lookup collapses sub-channels of one prefix onto their parent, sends any
 * channel containing the video marker to the video tab parser, and falls back to the "推荐" parser
 * for unknown names.
 */
package com.evrovan.toptennews.base.parse.style;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.parse.NewsParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewsParserFactory {
    protected NewsParserFactory() {
        // Field initializers run before this body, so commonParser is already non-null here.
        parsers.put("COMMON", commonParser);
        parsers.put("笑话", new JokeNewsParser());
        parsers.put("GIF", new GifNewsParser());
        parsers.put("推荐笑话", new RecommendJokeNewsParser());
        parsers.put("图集", new PicCollectionNewsParser());
        parsers.put("小呆萌", new BeautyNewsParser());
        parsers.put("精选", new SelectionNewsParser());
        parsers.put("推荐", new StyleParser());
        parsers.put("大图视频", new VideoParser());
        parsers.put("视频TAB", new VideoParser());
    }

    private NewsParser commonParser = new BaseNewsParser();
    private Map<String, NewsParser> parsers = new HashMap<String, NewsParser>();
    private static NewsParserFactory instance = null;

    public static NewsParserFactory getInstance() {
        if (instance == null) {
            instance = new NewsParserFactory();
        }

        return instance;
    }

    private NewsParser getParser(String channel) {
        // A channel with this prefix, e.g. "小呆萌.x", uses the parent channel's parser.
        if (channel.startsWith("小呆萌.")) {
            channel = "小呆萌";
        }
        NewsParser newsParser;
        if (channel.contains("视频_")) {
            newsParser = parsers.get("视频TAB");
        } else {
            newsParser = parsers.get(channel);
        }
        // Unknown channels fall back through a recursive lookup of "推荐", which stops because that
        // key is registered above.
        if (newsParser == null) {
            newsParser = getParser("推荐");
        }
        return newsParser;
    }

    public OneNewsInfo parse(String type, JSONObject json, String local_id,
                             int from) {
        return getParser(type).parse(json, local_id, from);
    }
}
