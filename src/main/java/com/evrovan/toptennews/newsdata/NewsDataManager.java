/*
 * Holds the in-memory news lists for every category in one process-wide instance and sits between
 * the network loaders and the list screens. refreshCategory and loadMoreCategory build a request
 * from each list's stored index range, publish times, count and request times, and hand it to that
 * category's source. Results return through NewsDataCallbackImpl into onDataArrived, prependNews
 * or notifyCategoryState. Lists keep the newest refresh at their end and getNewsAt reads them from
 * the end, with an optional current news per category shown ahead of them. Changes a screen must
 * see are pushed to the ListCallback registered for that category, and the favorites and
 * read-history lists live in the same map under fixed keys.
 */
package com.evrovan.toptennews.newsdata;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.evrovan.toptennews.base.list.ListCallback;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.parse.style.NewsParserFactory;
import com.evrovan.toptennews.category.CategoryManager;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.db.NewsDatabase;
import com.evrovan.toptennews.main.hotpoint.HotPointActivity;
import com.evrovan.toptennews.model.FavoriteChangedEvent;
import com.evrovan.toptennews.net.newslist.NewsListCallback;
import com.evrovan.toptennews.net.newslist.NewsListParams;
import com.evrovan.toptennews.net.newslist.NewsListRequestCallback.RefreshMode;
import com.evrovan.toptennews.net.newslist.NewsLoadTask;
import com.evrovan.toptennews.net.newslist.NewsRefreshTask;
import com.evrovan.toptennews.net.newslist.NewsSourceManager;
import com.evrovan.toptennews.net.loader.personal.PersonalRequest;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;
import com.evrovan.toptennews.utils.prefs.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataManager {
    private static String TAG = "NewsDataManager";

    public static int maxRefreshCount = 15;
    public static int maxHistoryCount = 7;

    /**
     * Only getValue is used here: init and clear store Load_From_Server_Before_Local's value in
     * ConfigManager as the load-more mode.
     */
    public enum LoadMode {

        Load_From_Server_Before_Local(0),
        Load_From_Local(1),
        Load_From_Server_After_Local(2);
        private int value;

        private LoadMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * volatile so that a thread reading instance outside the lock sees a fully initialised
     * manager, because getInstance runs init before publishing it.
     */
    private static volatile NewsDataManager instance = null;

    /**
     * Current news per category, kept outside the list and shown ahead of it by getNewsAt;
     * getCurrentNews reads it whenever pageType is not 2.
     */
    private Map<String, OneNewsInfo> primaryNewsMap;
    /**
     * Read by getCurrentNews only when pageType is 2; setCurrentNews writes primaryNewsMap, not
     * this map.
     */
    private Map<String, OneNewsInfo> secondaryNewsMap;
    /**
     * One list per category key, plus the favorites and read-history lists under their own keys;
     * the end of each list is what getNewsAt returns first.
     */
    private Map<String, List<OneNewsInfo>> categoryNewsLists;
    /**
     * At most one listener per category key; registering again for the same key replaces the
     * earlier one.
     */
    private Map<String, ListCallback> categoryViewListeners;

    /**
     * Pair of (min, max) server index per category, written by onDataArrived and sent back in
     * every request.
     */
    private volatile Map<String, Pair<Long, Long>> categoryTimeRanges;
    /**
     * Passed unchanged into every PersonalRequest built here.
     */
    private int sourceFlag;

    //所有频道的开始时间
    private Map<String, Long> categoryTimestamps;

    /**
     * Every requestTime seen for a category; the set is handed to PersonalRequest so the server
     * receives the full history of request times.
     */
    private Map<String, Set<Long>> categoryRequestTimes;
    /**
     * hasRead of second-top items dropped during a refresh, keyed by sourceID, so a returning
     * second-top item with the same sourceID keeps its read state.
     */
    private Map<String, Boolean> readStateBySource;

    /**
     * When set, onDataArrived passes all loaded news to this listener and leaves the category
     * lists untouched.
     */
    private HotPointActivity.OnDataLoadedListener hotPointListener;


    /**
     * Reads the preference, default 1; getCurrentNews reads the pageType field instead, so only
     * setPageType changes which map it consults.
     */
    public int getPageType() {
        return Prefs.getInt("page_type", 1);
    }

    public void setPageType(int pageType) {
        Prefs.setInt("page_type", pageType);
        this.pageType = pageType;
    }

    private int pageType = 1;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean loading = false;

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    private int viewPosition = -1;

    /** Which list the last opened news came from: 11 history, 10 favourites, -1 a news list. */
    private int sourceType = -1;
    private boolean fromHistory;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    /**
     * After the user said they dislike a news item (already sent for userId), it leaves every
     * category list that holds it and is not fetched again.
     */
    public void handleDislike(OneNewsInfo info, String userId) {
        // Iterates a snapshot of the keys; removeNews is called for each list that contains info,
        // so the item is dropped from the cache and from every such list, and each category's
        // listener is told.
        for (String category : new ArrayList<>(categoryNewsLists.keySet())) {
            List<OneNewsInfo> items = categoryNewsLists.get(category);
            if (items != null && items.contains(info)) {
                removeNews(info, category);
            }
        }
    }

    private NewsDataCallbackImpl dataCallback;

    /**
     * Double-checked locking: the unlocked check avoids synchronising after creation, and the
     * second check inside the lock stops two threads from each creating a manager.
     */
    public static NewsDataManager getInstance() {
        if (instance == null) {
            synchronized (NewsDataManager.class) {
                if (null == instance) {
                    // init runs on a local before assignment, so no other thread can obtain the
                    // manager before its maps exist.
                    NewsDataManager created = new NewsDataManager();
                    created.init();
                    instance = created;
                }
            }

        }
        return instance;
    }

    public void setCategoryTimestamp(String category, long time) {
        if (!TextUtils.isEmpty(category)) {
            if (null == categoryTimestamps) {//只在这里创建
                categoryTimestamps = new HashMap<>();
            }
            categoryTimestamps.put(category, time);
        }
    }

    /**
     * Drops every item whose url RecycleNewsCache reports as recycled, from every list; for the
     * favorites list the check passes false instead of true and the stored favorite is deleted as
     * well.
     */
    public void removeBlockedNews() {
        if (categoryNewsLists != null) {
            Iterator<Map.Entry<String, List<OneNewsInfo>>> iterator = categoryNewsLists.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<OneNewsInfo>> entry = iterator.next();
                if (entry != null) {
                    // The favorites key is the same constant that addFavorite and setFavorites
                    // use.
                    boolean isFavorite = (entry.getKey().equals("__\u6536\u85cf__"));
                    List<OneNewsInfo> items = entry.getValue();
                    if (items != null && !items.isEmpty()) {
                        Iterator<OneNewsInfo> itemIt = items.iterator();
                        while (itemIt.hasNext()) {
                            OneNewsInfo info = itemIt.next();
                            if (info != null
                                    && RecycleNewsCache.getInstance().isRecycled(info.url, !isFavorite)) {
                                if (isFavorite) {
                                    ItemCacheUtil.removeFavorite(NewsDatabase.getNewsKey(info));
                                }
                                // Removal goes through the iterator so the list can shrink while
                                // it is walked.
                                itemIt.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates all maps once; the favorites list is seeded empty so isFavorite and removeFavorite
     * find a list before any favorites are loaded.
     */
    private void init() {
        primaryNewsMap = new HashMap<>();
        secondaryNewsMap = new HashMap<>();
        categoryNewsLists = new HashMap<>();
        this.categoryViewListeners = new HashMap<>();
        this.categoryTimeRanges = new HashMap<>();  //<min, max>
        this.categoryRequestTimes = new HashMap<>();
        this.readStateBySource = new HashMap<>();
        ConfigManager.getInstance().setInt(ConfigManager.ConfigKey.Conf_Toutiao_LoadMore_Mode, LoadMode.Load_From_Server_Before_Local.getValue());
        dataCallback = new NewsDataCallbackImpl();

        this.categoryNewsLists.put("__\u6536\u85cf__", new ArrayList<OneNewsInfo>());

    }

    /**
     * Empties the maps but keeps them as objects; categoryTimestamps, pageType and the other
     * scalar fields are left as they are, and the favorites key is not re-seeded, so addFavorite
     * recreates it later.
     */
    public void clear() {
        this.primaryNewsMap.clear();
        this.secondaryNewsMap.clear();
        this.categoryNewsLists.clear();
        this.categoryViewListeners.clear();
        this.categoryTimeRanges.clear();
        this.categoryRequestTimes.clear();
        this.readStateBySource.clear();
        ConfigManager.getInstance().setInt(ConfigManager.ConfigKey.Conf_Toutiao_LoadMore_Mode,
                LoadMode.Load_From_Server_Before_Local.getValue());
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later writes by onDataArrived and
     * resetLocalCategory go into that map; null is ignored.
     */
    public void setTimeRanges(Map<String, Pair<Long, Long>> maps) {
        if (maps != null) {
            this.categoryTimeRanges = maps;
        }
    }
    /**
     * Creates an empty list for a new category and leaves an existing list alone.
     */
    public void addCategory(String categoryName) {
        List<OneNewsInfo> items = this.categoryNewsLists.get(categoryName);
        if (items == null) {
            items = new ArrayList<>();
            this.categoryNewsLists.put(categoryName, items);
        }
        // This category's list always starts with one local-selector row, which onDataArrived
        // keeps as the last element so getNewsAt shows it first.
        if (categoryName.equals("\u672c\u5730") && items.isEmpty()) {
            OneNewsInfo info = new OneNewsInfo();
            info.displayType = DisplayType.DISPLAY_TYPE_LOCAL_SELECTOR;
            items.add(info);
        }
    }

    /**
     * Appends to the end of the favorites list, the end that getNewsAt and removeFavoriteAt treat
     * as position 0.
     */
    public void addFavorite(OneNewsInfo oneNewsInfo) {
        List<OneNewsInfo> items = categoryNewsLists.get("__\u6536\u85cf__");
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(oneNewsInfo);
        categoryNewsLists.put("__\u6536\u85cf__", items);

        ListCallback listener = this.categoryViewListeners.get("__\u6536\u85cf__");
        if (listener != null) {
            // The listener receives the new total and the current time in seconds, not the number
            // added.
            listener.onLoadResult(items.size(), false, currentTimeSeconds(), "");
        }
    }

    /**
     * 加入阅读历史，已存在的条目移到末尾
     * @param oneNewsInfo 阅读的新闻
     */
    public void addReadHistory(OneNewsInfo oneNewsInfo) {
        // The read-history list is ordered oldest first; the newest read is at the end.
        List<OneNewsInfo> items = categoryNewsLists.get("__\u9605\u8bfb\u5386\u53f2__");
        if (items == null) {
            items = new ArrayList<>();
        }

        // A match by url or title is moved to the end inside a copy that replaces the stored list,
        // and the method returns without notifying the listener.
        if (moveToLatestIfPresent(oneNewsInfo, items)) {
            return;
        }
        // History is capped at 100: at exactly 100 the oldest entry at index 0 is dropped before
        // the new one is appended.
        if (items.size() == 100) {
            items.remove(0);
        }
        items.add(oneNewsInfo);
        categoryNewsLists.put("__\u9605\u8bfb\u5386\u53f2__", items);

        ListCallback listener = this.categoryViewListeners.get("__\u9605\u8bfb\u5386\u53f2__");
        if (listener != null) {
            listener.onLoadResult(items.size(), false, currentTimeSeconds(), "");
        }
    }

    /**
     * Returns true only when an item with the same url or the same title exists; the first match
     * is moved, and the replacement list is put under the read-history key.
     */
    private boolean moveToLatestIfPresent(OneNewsInfo oneNewsInfo, List<OneNewsInfo> items) {
        if (items != null && items.size() > 0) {
            List<OneNewsInfo> tempItems = new ArrayList<>();
            tempItems.addAll(items);
            for (int i = 0; i < items.size(); ++i) {
                OneNewsInfo temp = items.get(i);
                if (temp.url.equals(oneNewsInfo.url) || temp.title.equals(oneNewsInfo.title)) {
                    tempItems.remove(temp);
                    tempItems.add(temp);
                    categoryNewsLists.put("__\u9605\u8bfb\u5386\u53f2__", tempItems);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by NewsDatabase key; -1 means the news has no key, so nothing is removed.
     */
    public void removeFavorite(OneNewsInfo oneNewsInfo) {
        int key = NewsDatabase.getNewsKey(oneNewsInfo);
        if (key == -1) return;
        List<OneNewsInfo> items  = categoryNewsLists.get("__\u6536\u85cf__");
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            if (key == NewsDatabase.getNewsKey(items.get(i))) {
                // removeFavoriteAt counts positions from the end of the list, so index i is
                // converted: with 5 favorites and a match at i = 1, it passes 3, and
                // removeFavoriteAt turns 3 back into list index 5 - 3 - 1 = 1.
                removeFavoriteAt(items.size() - i - 1);
                return;
            }
        }
    }

    /**
     * index is a display position, 0 being the newest favorite at the end of the list;
     * out-of-range positions are ignored.
     */
    public void removeFavoriteAt(int index) {
        List<OneNewsInfo> items = categoryNewsLists.get("__\u6536\u85cf__");
        if (items == null) return;
        if (index < 0 || index >= items.size()) return;
        // Example: 4 favorites and index 0 give listIndex 3, the last element.
        int listIndex = items.size() - index - 1;
        // The stored favorite is deleted before the item leaves the in-memory list, while its key
        // can still be computed from it.
        ItemCacheUtil.removeFavorite(NewsDatabase.getNewsKey(items.get(listIndex)));
        items.remove(listIndex);
        ListCallback listener = categoryViewListeners.get("__\u6536\u85cf__");
        if (listener != null) {
            listener.onLoadResult(items.size(), false, currentTimeSeconds(), "");
        }
    }

    /**
     * The url is marked in RecycleNewsCache, which onDataArrived and removeBlockedNews check
     * before keeping an item.
     */
    public void removeNews(OneNewsInfo info, String category) {
        List<OneNewsInfo> items = categoryNewsLists.get(category);
        ItemCacheUtil.removeNews(info.url);
        RecycleNewsCache.getInstance().addExtraUrl(info.url);
        items.remove(info);
        if (category.equals("\u63a8\u8350")) {
            // For this category, hasSplit records whether cachedNews held anything before info's
            // slot is cleared; split rows go only when this removal empties cachedNews.
            boolean hasSplit = !isCachedNewsEmpty();
            clearCachedNews(info);
            if (hasSplit && isCachedNewsEmpty()) {
                removeSplitItems(items);
            }
        }
        ListCallback listener = categoryViewListeners.get(category);
        if (listener != null) {
            listener.onRefreshDone();
        }
    }

    /**
     * 移除被标记为不感兴趣删除的条目
     * category 新闻的种类
     */
    public void removeUnlikedNews(String category) {
        // Unlike removeNews, this method calls no listener; the caller must refresh the view
        // itself.
        List<OneNewsInfo> items = categoryNewsLists.get(category);
        if (items == null || items.size() == 0) {
            return;
        }
        Iterator<OneNewsInfo> iterator = items.iterator();
        while(iterator.hasNext()) {
            OneNewsInfo info = iterator.next();
            // Each flagged item gets the same treatment as in removeNews: cache removal, a recycle
            // mark and, for the special category, the cachedNews and split-row handling.
            if (info.isUnlikeDelete()) {
                ItemCacheUtil.removeNews(info.url);
                RecycleNewsCache.getInstance().addExtraUrl(info.url);
                if ("\u63a8\u8350".equals(category)) {
                    boolean hasSplit = !isCachedNewsEmpty();
                    clearCachedNews(info);
                    if (hasSplit && isCachedNewsEmpty()) {
                        removeSplitItems(items);
                    }
                }
                // Removal goes through the iterator so the walk stays valid; any split rows
                // removed above were taken out of the same list by index.
                iterator.remove();
            }
        }
    }

    /** A news list changed an item in place (e.g. cleared its unlike mark): redraw it. */
    public void notifyDataChanged(String category) {
        notifyCategoryChanged(category);
    }

    /** A favourite row's delete image was tapped in edit mode: that favourite goes. */
    public void onPositionClicked(Integer position) {
        if (position != null) {
            removeFavoriteAt(position);
        }
    }

    /**
     * Tells the category's view that its list changed in place, without a count.
     */
    public void notifyCategoryChanged(String category) {
        ListCallback callback = categoryViewListeners.get(category);
        if (callback != null) {
            callback.onRefreshDone();
        }
    }

    /**
     * Compares NewsDatabase keys, not object identity, so a different object for the same news
     * still counts as a favorite; a key of -1 never matches.
     */
    public boolean isFavorite(OneNewsInfo oneNewsInfo) {
        if (oneNewsInfo != null) {
            int key = NewsDatabase.getNewsKey(oneNewsInfo);
            if (key == -1) return false;
            List<OneNewsInfo> items  = categoryNewsLists.get("__\u6536\u85cf__");
            if (items != null) {
                Iterator<OneNewsInfo> it = items.iterator();
                while (it.hasNext()) {
                    if (key == NewsDatabase.getNewsKey(it.next())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Replaces the favorites contents in place when the list exists, so any reference to the old
     * list sees the new items.
     */
    public void setFavorites(List<OneNewsInfo> datas) {
        List<OneNewsInfo> items = categoryNewsLists.get("__\u6536\u85cf__");
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(datas);
        categoryNewsLists.put("__\u6536\u85cf__", items);
        ListCallback listener = this.categoryViewListeners.get("__\u6536\u85cf__");
        if (listener != null) {
            listener.onLoadResult(items.size(), false, currentTimeSeconds(), "");
        }
    }

    /**
     * Older history is inserted at the front, index 0, leaving the newest entries at the end.
     */
    public void prependReadHistory(List<OneNewsInfo> datas, int intAction) {
        List<OneNewsInfo> items = categoryNewsLists.get("__\u9605\u8bfb\u5386\u53f2__");
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(0, datas);
        categoryNewsLists.put("__\u9605\u8bfb\u5386\u53f2__", items);
        ListCallback listener = categoryViewListeners.get("__\u9605\u8bfb\u5386\u53f2__");
        if (listener != null) {
            // intAction 0 reports the new total through onLoadResult, 1 reports only the number
            // inserted through onSelect, and any other value notifies nothing.
            if (0 == intAction) {
                listener.onLoadResult(items.size(), false, currentTimeSeconds(), "");
            } else if (1 == intAction) {
                listener.onSelect(datas.size(), CommonUtils.getCookie());
            }
        }
    }

    /**
     * Each item is inserted at index 0 in turn, so news [A, B, C] ends up as C, B, A at the front,
     * with A nearest the existing items.
     */
    public void prependNews(List<OneNewsInfo> news, String categoryId, String cookie) {
        List<OneNewsInfo> items = categoryNewsLists.get(categoryId);
        if (items != null) {
            for (int i = 0; i < news.size(); i++) {
                // Every inserted item's requestTime is recorded, so later requests include it.
                items.add(0, news.get(i));
                recordRequestTime(categoryId, news.get(i).requestTime);
            }
        }
        // The listener is called even when the category has no list and nothing was inserted.
        ListCallback listener = categoryViewListeners.get(categoryId);
        if (listener != null) {
            listener.onShare(news != null ? news.size() : 0, cookie);
        }
    }

    private void recordRequestTime(String categoryId, long requestTime) {
        Set<Long> list = categoryRequestTimes.get(categoryId);
        if (list == null) {
            list = new HashSet<Long>();
            categoryRequestTimes.put(categoryId, list);
        }
        list.add(requestTime);
    }

    /**
     * Merges one network result into a category list: refresh results go to the end (shown first),
     * other results go to the front (shown last).
     */
    public void onDataArrived(String category, int requestPage, long max, long min, long requestTime,
                              List<OneNewsInfo> news, RefreshMode refresh, Date requestTimeStamp, boolean validRefresh,
                              boolean failToGetNewData, String cookie) {
        Log.i("NewsListData", "dataArrived");
        // While a hot-point listener is set, results go only to it; lists, time ranges and request
        // times are not updated.
        if(hotPointListener != null) {
            hotPointListener.onDataLoaded(news);
        } else {
        List<OneNewsInfo> items = categoryNewsLists.get(category);
        if (items != null) {
            int addedCount = 0;
            int size = news != null ? news.size() : 0;
            Log.i("NewsListData", "dataArrived length:"+size);
            recordRequestTime(category, requestTime);
            // A refresh that brings items into a non-empty list first clears the previous
            // refresh's second-top items and update-position marker, then adds a new marker
            // between the old and new items.
            if (size > 0 && items.size() > 0 && refresh == RefreshMode.TASK_REFRESH_DATA) {
                // Walks back from the last element while j is above size minus 30 and above 0, so
                // index 0 is never removed; the bound moves as removals shrink the list, and the
                // walk stops at the first marker it finds.
                for (int j = items.size() - 1; j > 0 && (j > items.size() - 30); j--) {
                    OneNewsInfo item = items.get(j);
                    if (item.tag == OneNewsInfo.NEWS_TAG_SECOND_TOP) {
                        readStateBySource.put(item.sourceID, item.hasRead);
                        items.remove(j);
                    } else if (item.displayType == DisplayType.DISPLAY_TYPE_UPDATE_POS) {
                        items.remove(j);
                        break;
                    }
                }
                // For the local category the marker goes before the last element, keeping the
                // local-selector row at the end.
                OneNewsInfo updatePos = new OneNewsInfo();
                updatePos.displayType = DisplayType.DISPLAY_TYPE_UPDATE_POS;
                updatePos.articleType = OneNewsInfo.ArticleType.UpdatePos;
                if (category.equals("\u672c\u5730")) {
                    items.add(items.size() - 1, updatePos);
                } else {
                    items.add(updatePos);
                }
            }
            OneNewsInfo lastCached = null;
            for (int i = 0; i < size; i++) {
                OneNewsInfo temp = null;
                if (refresh == RefreshMode.TASK_REFRESH_DATA) {
                    // Refresh reads news from its end and appends, so news [A, B, C] is stored as
                    // ..., C, B, A and getNewsAt shows A, B, C at the top in server order.
                    temp = news.get(size - i - 1);// order was reversed
                } else {
                    temp = news.get(i);
                }
                // Recycled urls are skipped and not counted in addedCount.
                if (temp != null && !RecycleNewsCache.getInstance().isRecycled(temp.url, true)) {
                    // Spin-top items are not added to the list; the last one met in the walk
                    // becomes the category's current news after a refresh.
                    if (temp.tag == OneNewsInfo.NEWS_TAG_SPIN_TOP) {
                        lastCached = temp;
                    } else {
                        if (temp.tag == OneNewsInfo.NEWS_TAG_SECOND_TOP) {
                            Boolean hasRead = readStateBySource.get(temp.sourceID);
                            if (hasRead != null) {
                                temp.hasRead = hasRead;
                            }
                        }
                        if (category.equals("\u672c\u5730")) {
                            if (refresh == RefreshMode.TASK_REFRESH_DATA) {
                                // A refresh in the local category inserts before the selector row;
                                // its load-more prepends; any other mode adds nothing there.
                                items.add(items.size() > 0 ? items.size() - 1 : items.size(), temp);
                            } else if (refresh == RefreshMode.TASK_LOAD_DATA){
                                items.add(0, temp);
                            }
                        } else {
                            if (refresh == RefreshMode.TASK_REFRESH_DATA) {
                                items.add(temp);
                            } else {
                                // Load-more prepends in order, so [A, B, C] becomes C, B, A at
                                // index 0, and reading from the end gives ..., A, B, C at the
                                // bottom.
                                items.add(0, temp);
                            }
                        }
                        addedCount++;
                    }
                }
            }

            // Runs for every refresh, so a refresh without a spin-top item clears the current
            // news.
            if (RefreshMode.TASK_REFRESH_DATA == refresh) {
                setCurrentNews(category, lastCached);
            }

            // The range is updated whenever the server returned items, even if every item was
            // recycled and none was added.
            if (news != null && news.size() > 0) {
                this.categoryTimeRanges.put(category, new Pair<>(min, max));
                NewsDatabase.saveNewsItemIndex(category, min, max);
            }

            Log.i("NewsListData", "CategoryName :" + category);
            ListCallback listener = this.categoryViewListeners.get(category);
            // Refresh results report addedCount with validRefresh and requestPage; other modes
            // report addedCount through onSelect.
            if (listener != null) {
                if (RefreshMode.TASK_REFRESH_DATA == refresh) {
                    Log.i("NewsListData", "NewsDataManager onRefreshDataArrived");
                    listener.onLoadResult(addedCount, validRefresh, requestPage, cookie);
                } else {
                    listener.onSelect(addedCount, cookie);
                }
            }

        }
        }
    }

    /**
     * Compares by identity, not equals, and returns -1 when info is null, absent or cachedNews is
     * null.
     */
    public int indexOfCachedNews(OneNewsInfo info) {
        if (info != null && cachedNews != null) {
            int i = 0;
            for (OneNewsInfo temp : cachedNews) {
                if (temp == info) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Removes every split row from the list.
     */
    private void removeSplitItems(List<OneNewsInfo> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                OneNewsInfo item = items.get(i);
                if (item.displayType == DisplayType.DISPLAY_TYPE_SPLIT_COMMON
                        ) {
                    items.remove(i);
                    // The index steps back after a removal so the element that moved into slot i
                    // is checked too.
                    i--;
                }
            }
        }
    }

    /**
     * Nulls every slot holding this exact object, leaving the array length unchanged.
     */
    private void clearCachedNews(OneNewsInfo info) {
        if (info != null && cachedNews != null) {
            for (int i = 0; i < cachedNews.length; i++) {
                if (cachedNews[i] == info) {
                    cachedNews[i] = null;
                }
            }
        }
    }

    /**
     * True when cachedNews is null or every slot is null.
     */
    private boolean isCachedNewsEmpty() {
        boolean empty = true;
        if (cachedNews != null) {
            for (OneNewsInfo temp : cachedNews) {
                if (temp != null) {
                    return false;
                }
            }
        }
        return empty;
    }

    public void resetLocalCategory(String localCategoryName, String defaultCategoryName) {
        // Any other category name is ignored. A list with more than the selector row is reset to
        // one selector row, and its index range is dropped, so the next request starts the
        // picked city from its first page.
        if (localCategoryName.equals("\u672c\u5730")) {
            categoryTimeRanges.remove(localCategoryName);
            List<OneNewsInfo> items = categoryNewsLists.get(localCategoryName);
            if (items.size() > 1) {
                items.clear();
                OneNewsInfo info = new OneNewsInfo();
                info.displayType = DisplayType.DISPLAY_TYPE_LOCAL_SELECTOR;
                items.add(info);
            }
        }
    }

    /**
     * Read by indexOfCachedNews, clearCachedNews and isCachedNewsEmpty; it starts as null, which
     * all three treat as empty.
     */
    private OneNewsInfo[] cachedNews = null;

    public static OneNewsInfo parseNews(String category, JSONObject jsonObject)
            throws JSONException {
        return NewsParserFactory.getInstance().parse(category, jsonObject, category, 0);
    }

    /**
     * Returns 0 when the category has no stored range, which is what a first request sends.
     */
    public long getCategoryMaxTime(String category) {
        Pair<Long, Long> item = categoryTimeRanges.get(category);
        return item == null ? 0 : item.second;
    }

    public long getCategoryMinTime(String category) {
        Pair<Long, Long> item = categoryTimeRanges.get(category);
        return item == null ? 0 : item.first;
    }

    /**
     * Index 0 is the oldest end of the list; the long publishTime is cast to int, and an empty or
     * missing list gives 0.
     */
    public int getFirstPublishTime(String category) {
        if (categoryNewsLists != null) {
            List<OneNewsInfo> newsList = categoryNewsLists.get(category);
            if (newsList != null) {
                return newsList.size() == 0 ? 0 : (int) newsList.get(0).publishTime;
            }
        }
        return 0;
    }

    public int getLastPublishTime(String category) {
        if (categoryNewsLists != null) {
            List<OneNewsInfo> newsList = categoryNewsLists.get(category);
            if (newsList != null) {
                return newsList.size() < 1 ? 0 : (int) newsList.get(newsList.size() - 1).publishTime;
            }
        }
        return 0;
    }

    /**
     * Counts the current news as one extra item, matching getNewsAt: 3 list items plus a current
     * news give 4 positions.
     */
    public int getCategoryCount(String category) {
        OneNewsInfo news = getCurrentNews(category);
        if (categoryNewsLists.get(category) != null) {
            return categoryNewsLists.get(category).size() + (news != null ? 1 : 0);
        }
        return 0;
    }

    /**
     * Which map is used depends on the pageType field, not on the stored preference.
     */
    public OneNewsInfo getCurrentNews(String category) {
        return (pageType != 2) ? primaryNewsMap.get(category) : secondaryNewsMap.get(category);
    }

    /**
     * Removes only from primaryNewsMap; secondaryNewsMap is left as is.
     */
    public void clearCurrentNews(String category) {
        this.primaryNewsMap.remove(category);
    }


    /**
     * null clears the entry; a new current news with the same url, ignoring case, as the old one
     * inherits its hasRead flag.
     */
    public void setCurrentNews(String category, OneNewsInfo currentNews) {
        if (currentNews == null) {
            clearCurrentNews(category);
        } else {
            OneNewsInfo onePrimaryNews = getCurrentNews(category);
            if (onePrimaryNews != null && !TextUtils.isEmpty(onePrimaryNews.url)) {
                if (onePrimaryNews.url.equalsIgnoreCase(currentNews.url)) {
                    currentNews.hasRead = onePrimaryNews.hasRead;
                }
            }
            this.primaryNewsMap.put(category, currentNews);
        }
    }

    /**
     * Position 0 is the current news when one exists; the rest are read from the list's end, so
     * with a current news and 3 items, index 1 maps to items.get(2).
     */
    public OneNewsInfo getNewsAt(String categoryName, int index) {
        OneNewsInfo currentNews = getCurrentNews(categoryName);
        if (currentNews != null) {
            if (index == 0) {
                return currentNews;
            }
            --index;
        }
        List<OneNewsInfo> items = this.categoryNewsLists.get(categoryName);
        // index is not checked for negatives; any index at or past the list size gives null.
        if (items != null && index < items.size()) {
            return items.get(items.size() - index - 1);
        } else {
            return null;
        }
    }


    public NewsListCallback getNetListener() {
        return this.dataCallback;
    }

    /**
     * Adapts network callbacks to the manager: loaded results go to onDataArrived, errors to
     * notifyCategoryState, and list pushes to prependNews.
     */
    public class NewsDataCallbackImpl implements NewsListCallback {
        @Override
        public void onNewsLoaded(String categoryKey, List<OneNewsInfo> news, int requestPage, long max, long min, long requestTime,
                                 RefreshMode refresh, Date requestTimeStamp, boolean validRefresh, boolean failToGetNewData,
                                 String cookie) {
            onDataArrived(categoryKey, requestPage, max, min, requestTime, news, refresh, requestTimeStamp, validRefresh, failToGetNewData, cookie);
        }

        @Override
        public void onError(String category, int delayCount, String cookie) {
            notifyCategoryState(category, delayCount, cookie);
        }

        @Override
        public void onListLoaded(List<OneNewsInfo> news, String categoryId, String cookie) {
            prependNews(news, categoryId, cookie);
        }
    }

    /**
     * Builds the same parameters that refreshCategory and loadMoreCategory pass, from the
     * category's current state.
     */
    public NewsListParams buildRequest(String category) {
        return PersonalRequest.create(category, getCategoryMaxTime(category), getCategoryMinTime(category),
                getLastPublishTime(category), getFirstPublishTime(category), sourceFlag,
                getCategoryCount(category), false, categoryRequestTimes.get(category));
    }

    public void startSyncTask() {
        NewsRefreshTask task = new NewsRefreshTask();
        task.execute();
    }

    public void startFetchTask() {
        NewsLoadTask task = new NewsLoadTask();
        task.execute();
    }

    public void startFetchTaskWithType() {
        NewsLoadTask task = new NewsLoadTask(1);
        task.execute();
    }

    public int getReadHistoryCount() {
        List<OneNewsInfo> ones = categoryNewsLists.get("__\u9605\u8bfb\u5386\u53f2__");
        return ones != null ? ones.size() : 0;
    }

    public void setHotPointListener(HotPointActivity.OnDataLoadedListener listener) {
        this.hotPointListener = listener;
    }

    public void clearHotPointListener() {
        this.hotPointListener = null;
    }

    /**
     * Creates the list first so onDataArrived has somewhere to put the refresh result.
     */
    public void refreshCategory(String cat, int selCat, boolean retry) {
        if (categoryNewsLists.get(cat)==null) {
            categoryNewsLists.put(cat, new ArrayList<OneNewsInfo>());
        }
        // Stores wall-clock milliseconds, unlike the seconds passed to listeners elsewhere in this
        // class.
        setCategoryTimestamp(cat, new Date().getTime());

        NewsSourceManager.getInstance()
                .getSource(cat)
                .load(cat, RefreshMode.TASK_REFRESH_DATA, selCat, retry,
                        PersonalRequest.create(cat, getCategoryMaxTime(cat), getCategoryMinTime(cat),
                                getLastPublishTime(cat), getFirstPublishTime(cat), sourceFlag,
                                getCategoryCount(cat), false, categoryRequestTimes.get(cat)),
                        dataCallback);
    }

    /**
     * Does not create a list; if the category has none, onDataArrived finds no list and discards
     * the result.
     */
    public void loadMoreCategory(String cat, int selCat) {
        NewsSourceManager.getInstance()
                .getSource(cat)
                .load(cat, RefreshMode.TASK_LOAD_DATA, selCat, false,
                        PersonalRequest.create(cat, getCategoryMaxTime(cat), getCategoryMinTime(cat),
                                getLastPublishTime(cat), getFirstPublishTime(cat), sourceFlag,
                                getCategoryCount(cat), false, categoryRequestTimes.get(cat)),
                        dataCallback);
    }

    /**
     * A later registration for the same category replaces the earlier listener.
     */
    public void registerViewListener(String cat, ListCallback listener) {
        categoryViewListeners.put(cat, listener);
    }

    /**
     * Removes whatever is registered for cat; the listener argument is not compared.
     */
    public void unregisterViewListener(String cat, ListCallback listener) {
        if (categoryViewListeners != null) {
            categoryViewListeners.remove(cat);
        }
    }

    /**
     * Passes the error's delayCount and cookie to the listener's onDismiss.
     */
    public void notifyCategoryState(String cat, int delayCount, String cookie) {
        ListCallback listener = categoryViewListeners.get(cat);
        if (listener != null) {
            listener.onDismiss(delayCount, cookie);
        }
    }

    /**
     * Whole seconds since the epoch, the time value sent to listeners by the favorites and history
     * methods.
     */
    private long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public NewsDataCallbackImpl getDataCallback() {
        return dataCallback;
    }

    /**
     * Only the list of the category CategoryManager reports as current is searched, and only its
     * first url match is updated.
     */
    public void updateCommentCount(OneNewsInfo newsInfo, int count) {
        if (null == newsInfo) {
            return;
        }

        // When that category has no list, nothing changes: no count update, no database write and
        // no event.
        List<OneNewsInfo> datas = categoryNewsLists.get(CategoryManager.getInstance().getCurrentCategory());
        if (null != datas) {
            for (OneNewsInfo info : datas) {
                if (null != info && TextUtils.equals(info.url, newsInfo.url)) {
                    info.commentCnt = count;
                    break;
                }
            }

            OneNewsInfo oneNewsInfo = primaryNewsMap.get(CategoryManager.getInstance().getCurrentCategory());
            if (null != oneNewsInfo && TextUtils.equals(oneNewsInfo.url, newsInfo.url)) {
                oneNewsInfo.commentCnt = count;
            }

            if (!TextUtils.isEmpty(newsInfo.url)) {
                // The stored count is incremented instead of being set to count, and only for a
                // non-empty url.
                NewsDatabase.incrementCommentCount(CategoryManager.getInstance().getCurrentCategory(), newsInfo.url);
            }
            // Posted after the in-memory and stored updates, so subscribers read the updated
            // counts.
            EventBus.getDefault().post(new FavoriteChangedEvent());
        }
    }
}
