/*
 * Shows a list of hot-point news built from two sources: a list loaded through NewsDataManager and
 * merged with a stored cache, and a JSON feed fetched over HTTP. Cache rows are put at the front
 * and network rows at the end, each source sets its own loaded flag, and only when both flags are
 * set does decorateList assign row types, insert the two header rows and refresh the adapter.
 * Until then the adapter reports zero rows and a spinner shows. Doc IDs of opened articles are
 * kept in clickedDocIds, restored from preferences in initView and saved again in onDestroy, so
 * read rows stay grey for the rest of the day.
 */
package com.evrovan.toptennews.main.hotpoint;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.activity.BaseActivity;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.presenter.BasePresenter;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.prefs.Prefs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HotPointActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private View progressView;
    /**
     * Backs the adapter directly: after decoration it also holds the header rows, so an adapter
     * position indexes this list.
     */
    public List<OneNewsInfo> newsList = new ArrayList<>();
    /**
     * Fetched once per onCreate by loadHotNews through requestUrl.
     */
    public static String hotPointUrl = "http://hot.example/weball/api/topten/1/hots";
    private HotPintAdapter adapter;
    private NewsListAdapterHelper newsListHelper;
    /**
     * Doc IDs the user opened, stored as a JSON array under "click_news_id"; decorateList marks
     * matching rows as read.
     */
    private List<String> clickedDocIds;
    private Gson gson;
    /**
     * Each source sets its own flag; both must be true before rows are decorated or counted.
     */
    private boolean cacheLoaded, networkLoaded;
    /**
     * Set through HotPintAdapter.setItemClickListener and read by the row click handlers in
     * bindHolder.
     */
    private OnItemClickListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the load callbacks use gson, clickedDocIds, the adapter
        // and progressView, all of which it creates.
        initView();
        loadHotNews();
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hot_point;
    }

    @Override
    protected BasePresenter createDelegate() {
        return null;
    }

    /**
     * Tags the item as a hot-point article and copies docID into sDocID before opening the web
     * page; numbered rows come here.
     */
    public void openNewsDetail(OneNewsInfo newsInfo) {
        newsInfo.articleType = OneNewsInfo.ArticleType.HotPointArtical;
        newsInfo.sDocID = newsInfo.docID;
        WebActivity.start(this, newsInfo, true);
    }

    private void initView() {
        gson = new Gson();
        String docs = Prefs.getString("click_news_id", "");
        // Gson returns null for an empty string, which is the default when nothing is stored, so a
        // fresh list is used in that case.
        List<String> ids = gson.fromJson(docs, new TypeToken<List<String>>() {
        }.getType());
        clickedDocIds = ids == null ? new ArrayList<String>() : ids;
        // The refresh time is written by HotPointCacheHelper; a missing value defaults to 0, the
        // epoch, and is compared with now.
        long refreshTime = Prefs.getLong("current_refresh_time", 0L);
        long current = System.currentTimeMillis();
        boolean sameDay = HotPointDates.isSameDay(refreshTime, current);
        // Clicks recorded on a different day are dropped, so rows start unread again.
        if (!sameDay) {
            clickedDocIds.clear();
        }
        ImageView backIcon = (ImageView) findViewById(R.id.iv_back);
        backIcon.setOnClickListener(this);
        progressView = findViewById(R.id.hot_progress);
        LoadingProgressBar progressBar = (LoadingProgressBar) findViewById(R.id.bg_pager);
        // Stopped by decorateList, or by either error path in loadHotNews.
        progressBar.start();
        newsListHelper = new NewsListAdapterHelper(this, ListType.e_type_main);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_hot);
        adapter = new HotPintAdapter();
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The position counts the header rows, which matches newsList after decoration;
                // header rows get no click listener, so pos is always a content row.
                int pos = mRecyclerView.getChildPosition(view);
                OneNewsInfo oneNewsInfo = newsList.get(pos);
                // isTimeHot is set by decorateList on the first three content rows; they open
                // through the list helper, and the numbered rows open through openNewsDetail.
                if (oneNewsInfo.isTimeHot) {
                    newsListHelper.openWebDetail(null, oneNewsInfo);
                } else {
                    openNewsDetail(newsList.get(pos));
                }
                oneNewsInfo.isReaded = true;
                // The contains check keeps each doc ID in the saved list only once.
                if (!clickedDocIds.contains(oneNewsInfo.docID))
                    clickedDocIds.add(oneNewsInfo.docID);
                adapter.notifyDataSetChanged();
                AnalyticsReporter.reportHotListClick(oneNewsInfo.getDocID());
                // Header rows are marked read in decorateList, so only content rows decide this;
                // once every row is read, "is_show_hot_point" is set to false.
                if (isAllRead(newsList)) {
                    Prefs.setBoolean("is_show_hot_point", false);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HotPointDivider(this, LinearLayoutManager.VERTICAL));
        // No off-screen views are kept in the view cache, so a row that scrolls back in is rebound
        // and picks up its current read colour.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * An empty list counts as all read.
     */
    public boolean isAllRead(List<OneNewsInfo> list) {
        for (OneNewsInfo oneNewsInfo : list) {
            if (!oneNewsInfo.isReaded) return false;
        }
        return true;
    }

    private void loadHotNews() {
        NewsDataManager.getInstance().setHotPointListener(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(List<OneNewsInfo> infos) {
                // The listener is cleared before the data is handled, then the items are merged
                // with the stored cache.
                NewsDataManager.getInstance().clearHotPointListener();
                List<OneNewsInfo> hotInfos = HotPointCacheHelper.mergeWithCache(infos);
                // Inserted at index 0 so cache rows come before network rows whichever source
                // answers first.
                newsList.addAll(0, hotInfos);
                cacheLoaded = true;
                refreshListIfReady(newsList);
            }
        });
        NewsDataManager.getInstance().refreshCategory("热点", NewsDataManager.maxRefreshCount, false);
        requestUrl(hotPointUrl, new OnRequestListener() {
            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // OkHttp delivers enqueued callbacks on a worker thread, so the body is read
                    // and parsed here and only the list change is posted to the UI thread.
                    String json = response.body().string();
                    // Set only after parsing, on the main thread like the cache callback. If
                    // parsing throws, the list is left as it is and only the spinner is hidden.
                    HotPointBeanTwo hotPoint = gson.fromJson(json, HotPointBeanTwo.class);
                    List<HotPointBeanTwo.HotPointItem> infos = hotPoint.getList();
                    final List<OneNewsInfo> newsInfos = toNewsInfos(infos);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            networkLoaded = true;
                            int size = newsList.size();
                            newsList.addAll(size, newsInfos);
                            refreshListIfReady(newsList);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setVisibility(View.GONE);
                            LoadingProgressBar bar = (LoadingProgressBar) findViewById(R.id.bg_pager);
                            bar.cancel();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport failure networkLoaded stays false, so getItemCount keeps
                // returning 0 and only the spinner is hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        LoadingProgressBar bar = (LoadingProgressBar) findViewById(R.id.bg_pager);
                        bar.cancel();
                    }
                });
            }
        });

    }

    /**
     * Copies only the title, the URL (into both wapUrl and url) and the doc ID; the row type and
     * rank are set later by decorateList. An empty feed gives an empty list.
     */
    private List<OneNewsInfo> toNewsInfos(List<HotPointBeanTwo.HotPointItem> items) {
        List<OneNewsInfo> newsInfos = new ArrayList<>();
        for (HotPointBeanTwo.HotPointItem item : items) {
            OneNewsInfo info = new OneNewsInfo();
            info.setTitle(item.getTitle());
            info.setWapUrl(item.getUrl());
            info.url = item.getUrl();
            info.setDocID(item.getDocid());
            newsInfos.add(info);
        }
        return newsInfos;
    }

    public void requestUrl(String url, final OnRequestListener listener) {
        // A new OkHttpClient is built for each call; the listener's methods run on OkHttp's worker
        // thread, so they must post UI work themselves.
        Request request = new Request.Builder().get().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                listener.onResponse(call, response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public interface OnRequestListener {
        void onResponse(Call call, Response response);

        void onFailure(Call call, IOException e);
    }

    public interface OnDataLoadedListener {
        void onDataLoaded(List<OneNewsInfo> newsInfos);
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    /**
     * A view that an inflated layout does not contain leaves its field null; bindHolder only
     * touches the time and content views for time rows, and the content and number views for
     * numbered rows.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView timeView;
        TextView contentView;

        public MyHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }

    public class HotPintAdapter extends RecyclerView.Adapter<MyHolder> {
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void setItemClickListener(OnItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * getItemViewType only returns 0 to 3, so one of these layouts is always inflated.
         */
        public MyHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(HotPointActivity.this);
            View itemView = null;
            switch (viewType) {
                case 0:
                    itemView = inflater.inflate(R.layout.item_type_title, mRecyclerView, false);
                    break;
                case 1:
                    itemView = inflater.inflate(R.layout.item_type_time, mRecyclerView, false);
                    break;
                case 2:
                    itemView = inflater.inflate(R.layout.item_type_image, mRecyclerView, false);
                    break;
                case 3:
                    itemView = inflater.inflate(R.layout.item_type_hot, mRecyclerView, false);
                    break;
            }
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {
            bindHolder(holder, position);
        }

        /**
         * Header rows bind nothing. Time rows show an HH:mm time and a title, and numbered rows
         * show a title and a rank. Read rows are drawn in #b7b7b7 grey and the others in black.
         * The click handlers pass holder.itemView so that the activity works out the position when
         * the click happens.
         */
        public void bindHolder(final MyHolder holder, int position) {
            String dayStr;
            OneNewsInfo info = newsList.get(position);
            switch (getItemViewType(position)) {
                case 0:   //文字头部
                    break;
                case 1:   //时间
                    // For cache rows this is the half-hour slot time set by HotPointCacheHelper.
                    dayStr = formatHour(newsList.get(position).getPublish_time());
                    holder.timeView.setText(dayStr);
                    holder.contentView.setText(newsList.get(position).getTitle());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener == null) return;
                            itemClickListener.onItemClick(holder.itemView);
                        }
                    });
                    if (info.isReaded) {
                        holder.contentView.setTextColor(Color.parseColor("#b7b7b7"));
                        holder.timeView.setTextColor(Color.parseColor("#b7b7b7"));
                    } else {
                        holder.contentView.setTextColor(Color.parseColor("#000000"));
                        holder.timeView.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
                case 2:  //图片头部
                    break;
                case 3:
                    holder.contentView.setText(newsList.get(position).getTitle());
                    holder.numberView.setText(newsList.get(position).getNumber());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener == null) return;
                            itemClickListener.onItemClick(holder.itemView);
                        }
                    });
                    if (info.isReaded) {
                        holder.contentView.setTextColor(Color.parseColor("#b7b7b7"));
                    } else {
                        holder.contentView.setTextColor(Color.parseColor("#000000"));
                    }
                    break;
            }
        }

        /** Rows are laid out once both sources are in (decorateList gives them their types). */
        @Override
        public int getItemCount() {
            return newsList == null || !(cacheLoaded && networkLoaded) ? 0 : newsList.size();
        }

        @Override
        public int getItemViewType(int position) {
            int typeInt;
            switch (newsList.get(position).getType()) {
                case "text_title_type":
                    typeInt = 0;
                    break;
                case "time_type":
                    typeInt = 1;
                    break;
                case "image_title_type":
                    typeInt = 2;
                    break;
                case "hot_type":
                    typeInt = 3;
                    break;
                default:
                    typeInt = super.getItemViewType(position);
            }
            return typeInt;
        }
    }

    /**
     * Takes seconds since the epoch and formats them in the default time zone; 5400 gives "01:30"
     * when that zone is UTC.
     */
    private String formatHour(long times) {
        return new SimpleDateFormat("HH:mm").format(1000L * times);
    }

    /**
     * Both sources call this after setting their flag; the call from whichever arrives second is
     * the one that decorates the list.
     */
    private void refreshListIfReady(List<OneNewsInfo> list) {
        if (cacheLoaded && networkLoaded) {
            decorateList(list);
        }
    }

    /**
     * For six items A to F the result is: 0 text header, 1 to 3 A to C as time rows, 4 image
     * header, 5 to 7 D to F numbered 1, 2, 3. With fewer than three items there are no numbered
     * rows and no image header. HotPointDivider relies on the headers being at 0 and 4.
     */
    private void decorateList(List<OneNewsInfo> list) {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (i < 3) {
                list.get(i).setType("time_type");
                list.get(i).setTimeHot(true);
            } else {
                list.get(i).setType("hot_type");
                list.get(i).setNumber(String.valueOf(i - 3 + 1));
            }
            // Rows whose doc ID was clicked today start out grey.
            if (!clickedDocIds.isEmpty() && clickedDocIds.contains(list.get(i).getDocID())) {
                list.get(i).isReaded = true;
            }
        }
        OneNewsInfo textTitleHeader = new OneNewsInfo();
        textTitleHeader.setType("text_title_type");
        // Headers count as read so isAllRead is decided by content rows only.
        textTitleHeader.isReaded = true;
        list.add(0, textTitleHeader);
        OneNewsInfo imageTitleHeader = new OneNewsInfo();
        imageTitleHeader.setType("image_title_type");

        imageTitleHeader.isReaded = true;
        // Checked after the text header is added: with exactly three items the size is 4, so the
        // image header goes at the end with no numbered rows after it.
        if (list.size() >= 4) {
            list.add(4, imageTitleHeader);
        }

        // Hiding the spinner and refreshing the adapter are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
                LoadingProgressBar bar = (LoadingProgressBar) findViewById(R.id.bg_pager);
                bar.cancel();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Written on a background thread; an empty list is not written, so after a day change with
        // no clicks the stored JSON stays as it was and is cleared again on the next start.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!clickedDocIds.isEmpty()) {
                    Prefs.setString("click_news_id", gson.toJson(clickedDocIds));
                }
            }
        }.start();
    }
}
