/*
 * Serializable data for a list-style news item: scrollable flag, item rows with text and image
 * URL, plus tag and link entries that pair text with a bucket string.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListNewsInfo extends OneNewsInfo {
    public static class SubItem implements Serializable {
        public String content;
        public String imageUrl;
    }
    public static class TagLink  implements Serializable {
        public String content;
        public String bucket;
    }

   public boolean scrollable;
    /**
     * The three lists start empty, so a new instance never holds null lists.
     */
    public ArrayList<SubItem> mlist = new ArrayList<SubItem>();
    public List<TagLink> mtagList = new ArrayList<TagLink>();
    public List<TagLink> mlinkList = new ArrayList<TagLink>();
}
