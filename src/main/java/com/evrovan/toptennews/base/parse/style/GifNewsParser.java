/*
 * Reuses the joke parsing path but relabels regular items as GIF, with a GIF display type and
 * topic.
 */
package com.evrovan.toptennews.base.parse.style;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONObject;

public class GifNewsParser extends JokeNewsParser {
    @Override
    public boolean fillTypeAndAd(OneNewsInfo oneNewsInfo, JSONObject json, int from) {
        boolean isYSType = super.fillTypeAndAd(oneNewsInfo, json, from);
        // The joke override always returns false, so the Joke article type is what marks a regular
        // item here.
        if(isYSType || oneNewsInfo.articleType == OneNewsInfo.ArticleType.Joke) {
            oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_GIF;
            oneNewsInfo.articleType = OneNewsInfo.ArticleType.Gif;
            oneNewsInfo.topic = "GIF";
        }
        return false;
    }
}
