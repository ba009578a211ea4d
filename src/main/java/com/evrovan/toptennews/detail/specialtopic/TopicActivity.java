/*
 * Shows a special-topic screen: a list whose first row is a header with image, title and summary,
 * followed by labelled groups of related news. During comment-view setup it reads the launch type
 * and url from the intent, builds the list, and sends a content request whose response arrives as
 * a ContentEvent on the main thread and fills the header fields and news rows. The activity is its
 * own list data source, so every news index is the list position minus one. Scrolling sets the
 * status-bar background opacity and fades the comment bar's action view, and the nested Builder
 * packs extras into an intent and starts the screen.
 */
package com.evrovan.toptennews.detail.specialtopic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.network.event.ResponseEvent;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.display.DisplayMode;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.view.TitledTextView;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarHelper;
import com.evrovan.toptennews.common.ui.statusbar.StatusBarMode;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils.FontSize;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils.ThemeMode;
import com.evrovan.toptennews.common.ui.toast.ToastUtils;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailCommentActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategy;
import com.evrovan.toptennews.newsitem.streategy.ItemStrategyManager;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newslist.NewsListAdapter.ItemSource;
import com.evrovan.toptennews.newslist.NewsListAdapterHelper;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.LaunchUtils.WebStartType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicActivity extends DetailCommentActivity implements ItemSource {

    private static final String TAG = TopicActivity.class.getSimpleName();

    private String url;

    /**
     * Rows shown after the header; created in initNewsList and only ever appended to by
     * showContent.
     */
    private List<OneNewsInfo> newsItems;
    private String imageUrl;
    private String title;
    private String brief;
    private View statusBarView;
    /**
     * Scroll distance in pixels over which the status-bar background goes from clear to opaque;
     * half the visible frame width.
     */
    private int halfScreenWidth;
    /**
     * Current opacity of the comment bar's action view, kept between 0 and 1 and starting at 1.
     */
    private float alpha;
    /**
     * Offset seen on the previous scroll callback, compared with the new one to tell the scroll
     * direction.
     */
    private int lastScrollOffset = 0;
    private int lastScrollY = 0;

    private ItemActionProvider itemListener;
    private NewsListAdapter adapter;
    /**
     * The header binds its image, title and summary only once this is true, so before the response
     * arrives it stays as inflated.
     */
    boolean dataLoaded;

    @Override
    public StatusBarMode getStatusBarColorMode() {
        return StatusBarMode.status_bar_color_full_screen;
    }

    @Override
    public int getStatusBarTintColor() {
        // Zero as an ARGB colour has zero alpha, so the status bar gets no tint of its own;
        // statusBarView supplies the colour.
        return 0;
    }

    @Override
    protected boolean isSlidable() {
        return true;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Runs after the base class has read its extras, then points contentLayoutId at the topic
        // layout.
        contentLayoutId = R.layout.activity_topic;
    }

    @Override
    protected void initCommentViews() {
        super.initCommentViews();
        alpha = 1.0f;
        // The status bar view and halfScreenWidth must exist before the list's scroll listener
        // runs, so this precedes initNewsList.
        initStatusBar();
        resetInBlackMode();
        handleIntent(getIntent());
        // newsItems and the adapter must exist before the request below, because the response
        // handler appends to them and notifies the adapter.
        initNewsList();
        hideCommentBar();
        itemListener = new NewsListAdapterHelper(this, ListType.e_type_special_topic);
        ThemeUtils.applyTheme(getWindow().getDecorView().getRootView());
        dataLoaded = false;
        // Builds the content request from the launch, referrer, list and document data, and marks
        // it as a special-topic request.
        ApiRequestBuilder request = new ApiRequestBuilder()
                .fillNewsContentParams(SeNewsApplication.getContext(), getOriginalUrl(), "历史", "推荐", getLaunchTypeName(), getReferrerUrl(), getListID(), getDocID(), getListPenetrateContent(), getDocPenetrateContent(), getNewsInfo() != null ? getNewsInfo().tag : 0)
                .addParam("type", "special");
        // The response comes back as this private event type, so only onEvent in this class
        // receives it.
        ContentEvent event = new ContentEvent();
        event.setParseType(24);
        RequestExecutor req = new RequestExecutor(request, event);
        req.execute(1);
        reportDetailStats(labelState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void resetInBlackMode() {
        // Keeps the comment bar's edit view out of black mode on this screen.
        commentBar.getEditView().setInBlack(false);
    }

    /**
     * Caches the header's child views; stored on the header view under the view_holder tag so
     * recycled headers skip the lookups.
     */
    private static class HeaderHolder {
        SimpleDraweeView headerImage;
        TextView newsTitle;
        TitledTextView briefView;
    }

    private void initStatusBar() {
        // Makes the background view exactly as tall as the system status bar so the colour painted
        // while scrolling fills it.
        int offset = StatusBarHelper.getStatusBarHeight(this);
        statusBarView = findViewById(R.id.status_bar_bg);
        statusBarView.getLayoutParams().height = offset;

        Rect r = new Rect();
        getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(r);
        // For a visible frame 1080 px wide this gives 540, the threshold used in the scroll
        // listener.
        halfScreenWidth = r.width() / 2;
    }

    private void handleIntent(Intent intent) {
        // The extra holds an enum ordinal, indexed back into WebStartType.values(); a missing
        // extra means UserStart, and a value outside the enum's range throws.
        WebStartType type = WebStartType.values()[intent.getIntExtra("web_st", WebStartType.UserStart.ordinal())];
        setLaunchType(type);
        url = intent.getStringExtra("url");
    }

    private static class ContentEvent extends ResponseEvent {

    }

    /**
     * Runs on the main thread, so it can touch views and the adapter directly; a null event or
     * result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TopicActivity.ContentEvent event) {
        if (event != null && event.mResult != null) {
            JSONObject obj = (JSONObject)event.mResult;
            try {
                // A missing url_info array or an empty one makes this or the getJSONObject(0) call
                // below throw, which ends in the failure toast.
                JSONArray array = obj.getJSONArray("url_info");
                String contentPenetrate = obj.optString("cont_trans");
                setContentPenetrate(contentPenetrate);
                JSONObject topic = array.getJSONObject(0);
                TopicActivity.ContentEvent topicEvent = new TopicActivity.ContentEvent();
                String brief = null;
                String title = null;
                List<String> imgUrl = new ArrayList<>();
                List<OneNewsInfo> newsInfos = null;
                if (topic.has("content")) {
                    brief = topic.optString("content");
                    // The summary is capped at 150 characters; a 200-character content keeps only
                    // its first 150.
                    if (brief.length() > 150) {
                        brief = brief.substring(0, 150);
                    }
                }
                if (topic.has("title")) {
                    title = topic.optString("title");
                }
                // Every image url is collected, but showContent uses only the first one.
                if (topic.has("image_info")) {
                    JSONArray images = topic.optJSONArray("image_info");
                    for (int i = 0; i < images.length(); i++) {
                        JSONObject image = images.optJSONObject(i);
                        if (image != null) {
                            String url = image.optString("url");
                            imgUrl.add(url);
                        }
                    }
                }
                // Each similar_url entry is a group: an optional label row, then its parsed news,
                // all flattened into one list in order.
                if (topic.has("similar_url")) {
                    newsInfos = new ArrayList<>();
                    JSONArray sims = topic.getJSONArray("similar_url");
                    for (int i = 0; i < sims.length(); i++) {
                        JSONObject sim = sims.optJSONObject(i);
                        if (sim != null) {
                            // a group title becomes a label row ahead of its news
                            if (sim.has("title")) {
                                String simTitle = sim.optString("title");
                                if (simTitle != null && simTitle.length() > 0) {
                                    OneNewsInfo newsItem = new OneNewsInfo();
                                    newsItem.displayType = DisplayType.DISPLAY_TYPE_LABLE;
                                    newsItem.title = simTitle;
                                    newsInfos.add(newsItem);
                                }
                            }
                            if (sim.has("url_info")) {
                                JSONArray newsArray = sim.optJSONArray("url_info");
                                for (int j = 0; j < newsArray.length(); j++) {
                                    JSONObject news = newsArray.optJSONObject(j);
                                    if (news != null) {
                                        // News that the parser returns as null is dropped, so the
                                        // group may show fewer rows than the response holds.
                                        OneNewsInfo newsInfo = NewsDataManager.parseNews("推荐", news);
                                        if (newsInfo != null) {
                                            newsInfos.add(newsInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // optBoolean yields false when the flag is absent, so commenting is disabled
                // unless the response enables it.
                boolean commentable = topic.optBoolean("commentable");
                updateCommentable(commentable);
                showContent(title, brief, imgUrl, newsInfos);
            } catch (JSONException e) {
                // On any parse failure only a toast is shown; dataLoaded stays false and the list
                // stays empty.
                ToastUtils.makeText(this, "网络连接失败").show();
            }
        }
    }

    private void showContent(String title, String brief, List<String> imgUrl, List<OneNewsInfo> newsInfos) {
        this.brief = brief;
        this.title = title;
        // The header shows the first image, or no image when the list is empty.
        this.imageUrl = imgUrl.isEmpty() ? null : imgUrl.get(0);
        if (newsInfos != null) {
            // Appends rather than replaces, so a second response for this screen would duplicate
            // rows.
            newsItems.addAll(newsInfos);
        }
        dataLoaded = true;
        // Redraws every row, including the header at position 0, which now binds because
        // dataLoaded is true.
        adapter.notifyDataSetChanged();
        return;
    }

    private void initNewsList() {
        newsItems = new ArrayList<>();
        adapter = new NewsListAdapter();
        adapter.setDataSource(this);
        ListView newsList = (ListView)findViewById(R.id.topic_news_list);
        newsList.setAdapter(adapter);
        newsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListView newsList = (ListView) v;
                int offset = getScrollOffset(newsList);
                if (offset != lastScrollOffset) {
                    // A smaller offset means scrolling back toward the top, which raises the
                    // action view's opacity; scrolling down lowers it.
                    animateTitleAlpha(offset < lastScrollOffset);
                }
                // the status bar background grows opaque while the header scrolls away
                if (offset < halfScreenWidth && firstVisibleItem <= 0) {
                    int baseColor = 0xff5555;
                    // Scales the offset to 0..255 and puts it in the alpha byte; with
                    // halfScreenWidth 540 and offset 270 this is 127, giving colour 0x7fff5555.
                    int alpha = (offset * 255 / halfScreenWidth) << 24;
                    int color = baseColor | alpha;
                    statusBarView.setBackgroundColor(color);
                } else {
                    // Once the header is scrolled past the threshold or off screen, the background
                    // is fully opaque.
                    statusBarView.setBackgroundColor(0xffff5555);
                }
                lastScrollOffset = offset;
                lastScrollY = firstVisibleItem;
            }
        });
    }

    /**
     * Estimates pixels scrolled by assuming every row above has the top child's height; at
     * position 2 with height 300 and top -50 the result is 650. With no child the offset is 0.
     */
    private int getScrollOffset(ListView listView) {
        View topChild = listView.getChildAt(0);
        if (topChild == null) {
            return 0;
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = topChild.getTop();
            int itemHeight = topChild.getHeight();
            return firstVisiblePosition * itemHeight - top;
        }
    }

    @Override
    public int getViewTypeTotal() {
        // One view type beyond the strategy types, used only by the header.
        return ItemStrategyManager.getStrategyCount() + 1;
    }

    @Override
    public int getItemViewTypeAt(int pos) {
        int type;
        if (pos == 0) {
            // The header takes the value getStrategyCount(), the extra type counted in
            // getViewTypeTotal.
            type = ItemStrategyManager.getStrategyCount();
        } else {
            OneNewsInfo news = getNewsInfoAt(pos);
            DisplayType displayType = news.getRealDisplayType();
            type = ItemStrategyManager.getStrategyIndex(displayType, DisplayMode.wrapper_none);
            Logger2.v(TAG, "onGetItemViewType pos is " +  pos + " type is " + type);
        }
        return type;
    }

    @Override
    public OneNewsInfo getNewsInfoAt(int pos) {
        // Position 0 is the header and has no news; position n maps to newsItems index n-1.
        OneNewsInfo news = pos == 0 ? null : newsItems.get(pos - 1);
        return news;
    }

    @Override
    public int getItemTotal() {
        // Counts the header row, so an empty topic still reports one row.
        return newsItems.size() + 1;
    }

    @Override
    public View getItemView(OneNewsInfo newsInfo, View convertView, int pos) {
        if (pos == 0) {
            final HeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(this).inflate(R.layout.topic_head, null);
                holder = new HeaderHolder();
                holder.headerImage = (SimpleDraweeView) convertView.findViewById(R.id.header_image);
                holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
                holder.briefView = (TitledTextView) convertView.findViewById(R.id.brief);
                convertView.setTag(R.id.view_holder, holder);
                ThemeUtils.applyTheme(convertView);
            } else {
                holder = (HeaderHolder) convertView.getTag(R.id.view_holder);
            }
            // Before the response arrives the header is inflated and themed but left unbound.
            if (dataLoaded) {
                holder.headerImage.setImageURI(imageUrl != null ? Uri.parse(imageUrl) : null);
                holder.newsTitle.setText(title);
                holder.briefView.setContent("摘要: ", brief);
            }
        } else {
            int realPos = pos - 1;
            View v = convertView;
            DisplayType displayType = newsInfo.getRealDisplayType();
            int newViewType = ItemStrategyManager.getStrategyIndex(displayType, DisplayMode.wrapper_none);
            // A recycled view is discarded if it carries no view_type tag or one that differs from
            // the type this news now needs.
            if (v != null) {
                Integer viewTypeTag = (Integer) v.getTag(R.id.view_type);
                if (viewTypeTag == null || newViewType != viewTypeTag) {
                    Logger2.v(TAG, "onGetView viewtypechange: pos is " + realPos + " old is " + viewTypeTag + " new is " + displayType.toString());
                    v = null;
                }
            }
            if (v != null) {
                Object actualTag = v.getTag(R.id.view_holder);
                // A recycled news view currently showing its cover is also discarded and rebuilt.
                if (actualTag != null && actualTag instanceof BaseNewsItemView) {
                    BaseNewsItemView view = (BaseNewsItemView) actualTag;
                    if (view.showCover) {
                        v = null;
                    }
                }
            }
            ItemStrategy strategy = ItemStrategyManager.getInstance().getStrategy(displayType, DisplayMode.wrapper_none);
            if (v == null) {
                // New views are tagged with the current theme, font size, view type and wrapper
                // mode, which the checks above and below read on later reuse.
                v = strategy.createView(this, newsInfo, DisplayMode.wrapper_none, itemListener);
                v.setTag(R.id.use_skin, ThemeUtils.getThemeMode());
                v.setTag(R.id.use_font, ThemeUtils.getFontSize());
                v.setTag(R.id.view_type, newViewType);
                v.setTag(R.id.news_list_item_wrapper_type, DisplayMode.wrapper_none);
                Logger2.d("ViewItemEnterLeave", String.format("create new view form %s", newsInfo.title));
            } else {
                Logger2.d("ViewItemEnterLeave", String.format("reuse convertview for %s", newsInfo.title));
            }

            // Set on every bind so the view always carries the news it currently shows.
            v.setTag(R.id.news_list_item_tag_info, newsInfo);

            strategy.bindView(v, realPos, newsInfo, null, true, DisplayMode.wrapper_none, itemListener, this, null);
            ThemeMode themeMode = (ThemeMode)v.getTag(R.id.use_skin);
            FontSize fontSize = (FontSize)v.getTag(R.id.use_font);
            // Only a reused view can have stale tags, since new views were just tagged; it is
            // re-themed and re-tagged so the update runs once per change.
            if (themeMode != ThemeUtils.getThemeMode() || fontSize != ThemeUtils.getFontSize()) {
                ThemeUtils.updateTheme(v);
                v.setTag(R.id.use_skin, ThemeUtils.getThemeMode());
                v.setTag(R.id.use_font, ThemeUtils.getFontSize());
            }
            convertView = v;
        }
        return convertView;
    }

    private void animateTitleAlpha(boolean increase) {
        float newAlpha;
        if (increase) {
            // Steps are uneven: going from 0 to 1 takes 20 rises of 0.05, while fading from 1 to 0
            // takes 10 falls of 0.1.
            newAlpha = alpha + 0.05f;
            if (newAlpha > 1f) {
                newAlpha = 1f;
            }
        } else {
            newAlpha = alpha - 0.1f;
            if (newAlpha < 0f) {
                newAlpha = 0f;
            }
        }
        // Once clamped at 0 or 1 further scrolling in that direction changes nothing and skips the
        // view update.
        if (alpha != newAlpha) {
            alpha = newAlpha;
            applyTitleAlpha();
        }
    }

    private void applyTitleAlpha() {
        CommonUtils.setAlpha(commentBar.getActionView(), alpha);
        // At zero opacity the action view is disabled so it takes no taps while invisible.
        if (alpha <= 0f) {
            commentBar.getActionView().setEnabled(false);
        } else {
            commentBar.getActionView().setEnabled(true);
        }
    }

    @Override
    public void onCommentCancel() {
        // Closing the comment bar finishes the screen with the reverse of the Builder's slide
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Collects launch options and turns them into intent extras in start; fields without a setter
     * keep their initial values.
     */
    public static class Builder {
        private String url;
        private String refer;
        private int webStartType;
        private boolean jtcEnabled;
        private String subject;
        private String sourceId;
        private String newsBucket;
        private String headImageUrl;
        private ListType listType;
        private long groupID = 0l;
        private long itemID = 0l;
        private DetailActivity.NewsType newsType = DetailActivity.NewsType.YK;
        private long commentCount = 0L;

        public Builder setWebStartType(int webStartType) {
            this.webStartType = webStartType;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setListType(ListType type) {
            this.listType = type;
            return this;
        }

        /**
         * Null values are left out, so the started screen sees the extra as absent rather than
         * null.
         */
        private static void putExtraIfNotNull(Intent intent, String value, String key) {
            if (value != null) {
                intent.putExtra(key, value);
            }
        }

        public void start(Context context) {
            Intent intent = new Intent(context, TopicActivity.class);
            // Read back by handleIntent as an ordinal of WebStartType.
            intent.putExtra("web_st", this.webStartType);
            intent.putExtra("jtc", this.jtcEnabled);
            putExtraIfNotNull(intent, this.url, "url");
            putExtraIfNotNull(intent, this.subject, "subject");
            putExtraIfNotNull(intent, this.sourceId, "sourceID");
            putExtraIfNotNull(intent, this.refer, "refer");
            putExtraIfNotNull(intent, this.headImageUrl, "head_img_url");
            intent.putExtra("list_type", this.listType);
            // Zero counts and ids are treated as unset and not written.
            if (this.commentCount != 0l) {
                intent.putExtra("cmt_count", this.commentCount);
            }
            if (this.groupID != 0l) {
                intent.putExtra("group_id", this.groupID);
            }
            if (this.itemID != 0l) {
                intent.putExtra("item_id", this.itemID);
            }
            putExtraIfNotNull(intent, this.newsBucket, "news_bucket");
            // Sent as the enum ordinal, not the enum value.
            intent.putExtra("news_type", this.newsType.ordinal());
            context.startActivity(intent);
            // The slide transition is applied only when the context is an Activity.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }

    }
}
