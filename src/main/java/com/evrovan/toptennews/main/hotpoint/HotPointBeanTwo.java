package com.evrovan.toptennews.main.hotpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the hot point list request, read with Gson: {"list":[{"title","url","docid"}, ...]}.
 */
public class HotPointBeanTwo {
    private List<HotPointItem> list;

    /** Never null: a reply without a list gives an empty one. */
    public List<HotPointItem> getList() {
        return list == null ? new ArrayList<HotPointItem>() : list;
    }

    public static class HotPointItem {
        private String title;
        private String url;
        private String docid;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getDocid() {
            return docid;
        }
    }
}
