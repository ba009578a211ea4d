/*
 * Holds the options for a news-list load: type, count, paging indexes, an enabled flag and a set
 * of news ids. All Builder setters write into one lazily created instance, and build() returns
 * that same instance. Setters called after build() therefore change the object already handed out.
 */
package com.evrovan.toptennews.net.newslist;

import java.util.Set;

public class NewsListParams {

    private boolean enabled;
    private int type;
    private int count;
    private long lastIndex;
    private long maxIndex;

    private Set<Long> idSet;

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public long getLastIndex() {
        return lastIndex;
    }

    public long getMaxIndex() {
        return maxIndex;
    }

    /**
     * The category argument is not used. Every category gets the same set, which is null unless
     * setIdSet was called.
     */
    public Set<Long> getIdSet(String category) {
        return idSet;
    }

    /** The ids a cached-news query for the category skips: the id set. */
    public Set<Long> getRequestParams(String category) {
        return getIdSet(category);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        protected NewsListParams params;

        /**
         * Creates the instance on first use, so build() with no setter calls still returns an
         * object with the defaults false, 0 and null.
         */
        protected NewsListParams ensureParams() {
            if (params == null) {
                params = new NewsListParams();
            }
            return params;
        }

        public Builder setType(int type) {
            ensureParams().type = type;
            return this;
        }

        public Builder setCount(int count) {
            ensureParams().count = count;
            return this;
        }

        public Builder setLastIndex(long lastIndex) {
            ensureParams().lastIndex = lastIndex;
            return this;
        }

        public Builder setMaxIndex(long maxIndex) {
            ensureParams().maxIndex = maxIndex;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            ensureParams().enabled = enabled;
            return this;
        }

        public Builder setIdSet(Set<Long> idSet) {
            ensureParams().idSet = idSet;
            return this;
        }

        public NewsListParams build() {
            return ensureParams();
        }
    }
}
