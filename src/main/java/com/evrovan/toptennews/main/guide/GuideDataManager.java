/*
 * Lazily created singleton that fetches the guide list, parses its JSON into a flat
 * header-and-label ItemInfo list, and passes the result to a single GuideChoiceListener.
 * fetchGuideItems pairs a GuideRequest2 list request with a GuideRequest callback. That callback
 * calls findGuide on the raw body and then onGuideLoaded, which forwards to the listener if one is
 * set. getDefaultItems runs the built-in JSON through the same parser, and the static
 * buildSelectedString turns selected items into the submit string.
 */
package com.evrovan.toptennews.main.guide;

import android.text.TextUtils;

import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.main.ItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuideDataManager implements GuideDataCallback {
    private static String TAG = "GuideDataManager";
    /**
     * volatile is paired with the double-checked locking in getInstance.
     */
    private static volatile GuideDataManager instance = null;
    private ArrayList<ItemInfo> guideItems;
    private ReceiverDelegate receiverDelegate;
    /**
     * Only one listener is held; a new one replaces the old, and null stops delivery.
     */
    private GuideChoiceListener listener;

    public static GuideDataManager getInstance() {
        if (instance == null) {
            synchronized (GuideDataManager.class) {
                if (instance == null) {
                    instance = new GuideDataManager();
                    // init runs once, inside the lock, when the instance is first created.
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        guideItems = new ArrayList<>();
        receiverDelegate = new ReceiverDelegate();
    }

    @Override
    public void onGuideLoaded(GuideData guideData) {
        if (listener != null) {
            // With no listener registered, the loaded data is dropped.
            listener.onGuideChosen(guideData);
        }
    }

    public ArrayList<ItemInfo> getDefaultItems() {
        // Each call parses afresh and returns a new list, so selections made on one list do not
        // show in another.
        return parseItems(defaultJson);
    }

    /** 默认的引导列表 **/
    private String defaultJson = "{\"list\":[{\"labels\":[\"养生\",\"中医\",\"饮食健康\"],\"topic\":\"健康\"},"
                + "{\"labels\":[\"减肥\",\"配饰\",\"养颜\"],\"topic\":\"时尚\"},{\"labels\":[\"中国军情\",\"武器装备\"],"
                + "\"topic\":\"军事\"},{\"labels\":[\"手机\",\"软件\"],\"topic\":\"科技\"},{\"labels\":[\"NBA\",\"足球\"],"
                + "\"topic\":\"体育\"},{\"labels\":[\"中国历史\",\"军事历史\"],\"topic\":\"历史\"},{\"labels\":[\"在线教育\",\"育儿教育\"],"
                + "\"topic\":\"教育\"},{\"labels\":[\"喜剧电影\",\"经典电影\",\"国产电影\"],\"topic\":\"电影\"},{\"labels\":[\"段子\",\"趣图\"],"
                + "\"topic\":\"搞笑\"},{\"labels\":[\"面食\",\"特色美食\"],\"topic\":\"美食\"}],\"status\":0}";

    @Override
    public GuideData findGuide(String content) {
        Logger2.d("handy", "prepareReceivedData  [json] " + content);
        GuideData guideData = new GuideData();

        guideItems.clear();
        guideData.items = parseItems(content);
        guideItems = guideData.items;
        return guideData;
    }

    public ArrayList<ItemInfo> parseItems(final String json) {
        ArrayList<ItemInfo> itemInfos = null;
        try {
            // Null or empty input leaves itemInfos null, so the caller receives null rather than
            // an empty list.
            if (!TextUtils.isEmpty(json)) {
                itemInfos = new ArrayList<>();
                JSONObject ajsonObject = new JSONObject(json);
                Logger2.i("handy", "prepareReceivedData  [status] " + ajsonObject.optString("status"));
                JSONArray array = ajsonObject.optJSONArray("list");
                // Fewer than three topics gives an empty list. If "list" is missing, optJSONArray
                // returns null, and the resulting exception is caught below, which also returns
                // the empty list.
                if (array.length() < 3) {
                    return itemInfos;
                }
                // Each topic becomes a header ItemInfo(topic, 0) followed by one ItemInfo(topic,
                // label, 1) per label. For example, a topic "T" with labels ["a","b"] adds three
                // entries: header T, then T/a and T/b.
                for (int i = 0; i < array.length(); i++) {
                    String title = ((JSONObject) array.get(i)).optString("topic");
                    JSONArray content = ((JSONObject) array.get(i)).optJSONArray("labels");
                    itemInfos.add(new ItemInfo(title, 0));
                    for (int j = 0; j < content.length(); j++) {
                        itemInfos.add(new ItemInfo(title, content.opt(j).toString(), 1));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e("handy", "exp " + e.getMessage());
        }

        return itemInfos;
    }

    public void fetchGuideItems() {
        GuideRequest2 getRequest = new GuideRequest2().buildGuideListRequest();
        // This manager is the GuideDataCallback, so findGuide and onGuideLoaded run on the
        // response.
        GuideRequest guideRequest = new GuideRequest(getRequest, true, this);
        new RequestExecutor(getRequest, guideRequest).execute();
    }

    public void setListener(GuideChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int dataStatus) {
    }

    public static String buildSelectedString(ArrayList<com.evrovan.toptennews.main.ItemInfo> items) {
        String value = "";
        for (int i = 0; i < items.size(); i++) {
            // Each selected item is prepended as "group:name,". For example, selecting X:a and
            // then X:b gives "X:b,X:a,"; with nothing selected the result stays "".
            value = items.get(i).selected ? (items.get(i).group + ":" + items.get(i).name + "," + value) : value;
        }
        Logger2.d("handy", "onClick  [v] " + value);
        return value;
    }

    /**
     * Forwards every GuideDataCallback method to the enclosing manager.
     */
    public class ReceiverDelegate implements GuideDataCallback {
        @Override
        public GuideData findGuide(String content) {
            return GuideDataManager.this.findGuide(content);
        }

        @Override
        public void onGuideLoaded(GuideData guideData) {
            GuideDataManager.this.onGuideLoaded(guideData);
        }

        @Override
        public void onPageSelected(int dataStatus) {
            GuideDataManager.this.onPageSelected(dataStatus);
        }
    }
}
