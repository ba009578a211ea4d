/*
 * Runs the base parse, then gives non-commercial items the selection display type and their
 * timestamp.
 */
package com.evrovan.toptennews.base.parse.style;

import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONObject;

public class SelectionNewsParser extends BaseNewsParser {
    @Override
    public OneNewsInfo parse(JSONObject json, String local_id, int from) {
        OneNewsInfo oneNewsInfo = super.parse(json, local_id, from);

        // Null means the base parse found title or url missing.
        if (oneNewsInfo != null && !oneNewsInfo.isCommercialType()) {
            oneNewsInfo.displayType = DisplayType.DISPLAY_TYPE_SELECTION;
            // Keeps the current timeStamp when the key is absent.
            oneNewsInfo.timeStamp = json.optInt("timestamp", oneNewsInfo.timeStamp);
        }

        return oneNewsInfo;
    }
}
