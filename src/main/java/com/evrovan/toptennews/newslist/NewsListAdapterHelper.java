/*
 * Turns clicks and approvals on news list rows into actions: opening the right detail screen,
 * sharing, banning, restoring hidden items and reporting analytics. The host list takes its click
 * and approve listeners through the provider getters, and one instance serves every row. Each
 * listener finds the row's news object by walking up from the clicked view to the row root and
 * reading its tag. The item click listener first records the source list in the data manager, then
 * tries the ban, share and revoke handlers in turn, then dispatches on the article type to an open
 * method, and finally marks the item read.
 */
package com.evrovan.toptennews.newslist;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.base.listener.ItemActionProvider;
import com.evrovan.toptennews.base.listener.ShareCallback;
import com.evrovan.toptennews.base.listener.ShareHost;
import com.evrovan.toptennews.base.display.DisplayType;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.PictureNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.ListNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.VideoNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.AggregatedNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.GroupedNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.SizedGroupedNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.DetailedGroupedNewsInfo;
import com.evrovan.toptennews.base.newsinfo.typed.TTVideoNewsInfo;
import com.evrovan.toptennews.base.ui.activity.ListType;
import com.evrovan.toptennews.base.ui.dialog.HateDialog;
import com.evrovan.toptennews.base.ui.view.StateTextView;
import com.evrovan.toptennews.base.ui.viewgroup.ApproveView;
import com.evrovan.toptennews.city.view.SelectCityActivity;
import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.theme.ThemeUtils;
import com.evrovan.toptennews.db.ItemCacheUtil;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.NewsCategoryContentActivity;
import com.evrovan.toptennews.detail.NewsDetailNavigator;
import com.evrovan.toptennews.detail.beauty.BeautyDetailActivity;
import com.evrovan.toptennews.detail.joke.JokePicsActivity;
import com.evrovan.toptennews.detail.pickcollection.PicturesActivity;
import com.evrovan.toptennews.detail.pickcollection.ToutiaoPictureActivity;
import com.evrovan.toptennews.detail.specialtopic.TopicActivity;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.detail.video.VideoPlayableActivity;
import com.evrovan.toptennews.detail.wap.FeatureWebActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.detail.web.WebBanAction;
import com.evrovan.toptennews.detail.web.WebDetailBuilder;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.model.ActivityTypeEvent;
import com.evrovan.toptennews.model.RefreshListEvent;
import com.evrovan.toptennews.net.newscontent.toutiao.AdEventRequest;
import com.evrovan.toptennews.net.toutiaobase.log.LogRequest;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.streategy.JokeOnePicFrameLayout;
import com.evrovan.toptennews.newsitem.streategy.RecommendedJokeItem;
import com.evrovan.toptennews.newsitem.view.BaseNewsItemView;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.tracker.CommentTracker;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.LaunchUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * The helper keeps only the host activity, the list type and an optional category name; the list
 * type selects branches across almost every method.
 */
public class NewsListAdapterHelper implements ItemActionProvider {
    /**
     * Chooses the data manager's source type, the favorites delete-mode guard, offline reporting
     * and the detail start type, and is passed on to every detail screen.
     */
    private ListType listType;

    /**
     * Starts every detail activity and sets its transition; the share handlers also test it for
     * the ShareHost or MainTabActivity type.
     */
    private android.app.Activity activity;

    /**
     * Read only by launchWebDetail, and only when the list type is category content.
     */
    private String categoryName;

    public NewsListAdapterHelper(Activity activity, ListType type) {
        this.activity = activity;
        listType = type;
    }

    /**
     * Returns true only when the clicked view is the revoke text, so the click chain stops there;
     * clearing the unlike flag and reason tip, then notifying the current category, makes the list
     * draw the item as a normal row again.
     */
    private boolean handleRevoke(OneNewsInfo info, View view) {
        boolean ret = false;
        if (view.getId() == R.id.revoke_text_view) {
            info.setUnlike(false);
            info.setUnlikeReasonTip("");
            NewsDataManager.getInstance().notifyDataChanged(SeNewsApplication.getCurrentCategory());
            ret = true;
        }
        return ret;
    }

    /**
     * Reacts only to picture items; other info types are ignored. In the favorites list it also
     * posts an ActivityTypeEvent so listeners of that list can react to the change.
     */
    private ApproveView.ApproveCheckedListener approveListener = new ApproveView
            .ApproveCheckedListener() {

        @Override
        public void onApproveChecked(ApproveView view, boolean approved, int position) {

            OneNewsInfo info = getItemInfo(view);
            if (info == null || !(info instanceof PictureNewsInfo)) {
                return;
            }
            setApprovedState(approved, (PictureNewsInfo)info);

            if (listType == ListType.e_type_fav) {
                ActivityTypeEvent event = new ActivityTypeEvent(listType);
                EventBus.getDefault().post(event);
            }
        }
    };

    /**
     * Changes the count only when the state really flips: approved false with count 7 and checked
     * true gives true and 8, and a second true call leaves 8. The analytics report is still sent
     * on every non-null call, even when nothing changed.
     */
    public static void setApprovedState(boolean checked, PictureNewsInfo info) {
        if (info != null) {
            if (checked != info.getApproved()) {
                info.setApproved(checked);
                if (checked) {
                    info.setApprovedCnt(info.getApprovedCnt() + 1);
                } else {
                    info.setApprovedCnt(info.getApprovedCnt() - 1);
                }
            }
            if (checked) {
                AnalyticsReporter.reportAppApproved(info);
            } else {
                AnalyticsReporter.reportAppUnapproved(info);
            }
        }
    }

    /**
     * These static fields are shared by all helper instances and hold the last joke picture
     * reported, so repeated taps on one joke within 20 seconds are reported once.
     */
    private static long lastJokeClickTime;
    private static String lastJokeUrl;

    /**
     * The click listener serves every clickable part of a row; the view's id picks the handler,
     * and the article type picks the screen.
     */
    private View.OnClickListener itemClickListener = new SafeClickListener() {

        @Override
        public void onSafeClick(View v) {
            // Taken before any work so openCommercial can pass the click time on as its event tag.
            long now = ItemClickState.getClickTime();
            // tell the data manager which list the click came from
            if (listType == ListType.e_type_his) {
                NewsDataManager.getInstance().setFromHistory(true);
                NewsDataManager.getInstance().setSourceType(11);
            } else if (listType == ListType.e_type_fav) {
                NewsDataManager.getInstance().setFromHistory(false);
                NewsDataManager.getInstance().setSourceType(10);
            } else {
                NewsDataManager.getInstance().setFromHistory(false);
                NewsDataManager.getInstance().setSourceType(-1);
            }
            // In favorites delete mode, the delete image is shown somewhere in the window, and
            // normal clicks are then ignored so that selecting items does not open them.
            if ( listType == ListType.e_type_fav ){

                View delImageView = v.getRootView().findViewById(R.id.del_news_image);
                if ( delImageView != null && delImageView.getVisibility() == View.VISIBLE ){
                    return;
                }
            }
            OneNewsInfo info = getItemInfo(v);
            if (info == null) {
                assert false;
                return;
            }
            // The handlers run in order and the first to return true ends the click. Each one
            // tests the view id, so a plain row tap falls through all five; a ban tap where the
            // item can't be banned also falls through and opens the item.
            if (handleBan(info, v)
                    || handleShare(info, v)
                    || handleShareFriends(info, v)
                    || handleShareMoments(info, v)
                    || handleRevoke(info, v)){
                return;
            }
            // A tap on an item marked unlike only restores it and refreshes the list; it does not
            // open it.
            if (info.isUnlike()) {
                info.setUnlike(false);
                NewsDataManager.getInstance().notifyDataChanged(SeNewsApplication.getCurrentCategory());
                return;
            }

            // Saved before dispatch so the offline report check below sees the type the item had
            // when tapped.
            DisplayType displayType = info.displayType;
            // Aggregated items open in the picture screen whatever their article type; all other
            // items are routed by article type, and the casts in each case rely on that type
            // matching the info class.
            if (AggregatedNewsInfo.class.isInstance(info)) {
                openToutiaoPictures(v, (AggregatedNewsInfo) info);
            } else {
                switch (info.articleType) {
                    case Joke:
                    case Gif:
                        openJokePics(v, (PictureNewsInfo) info);
                        break;
                    case Video:
                    case VideoInToutiao:
                    case ADDownLoadVideo:
                    case ADOpenVideo :

                        openVideo(v, (VideoNewsInfo) info);
                        break;
                    case PicCollection:
                    case PicCollectionInToutiao:
                        openPictures(v, (ListNewsInfo) info);
                        break;
                    case Beauty:
                        openBeautyDetail(v, (ListNewsInfo) info, true);
                        break;
                    case BeautyInToutiao:
                        openBeautyDetail(v, (ListNewsInfo) info, false);
                        break;
                    case JokeInToutiao:
                    case GifInToutiao:
                        openJokeDetail(v, info);
                        break;
                    case UpdatePos:
                        handleUpdatePos(v, info);
                        break;
                    case SpecialTopic:
                        openSpecialTopic(v, info);
                        break;
                    case TTVideo:
                        openTTVideo(v, (TTVideoNewsInfo)info);
                        break;
                    case Commercial0:
                    case Commercial1:
                    case Commercial2:
                        openCommercial(v, info, now);
                        break;
                    default:
                        openWebDetail(v, info);
                        break;
                }
            }
            // Update-position rows trigger a list refresh rather than opening a page, so they are
            // left out of the offline enter-page report.
            if (listType == ListType.e_type_offline
                    && displayType != DisplayType.DISPLAY_TYPE_UPDATE_POS) {
                AnalyticsReporter.reportAppOfflineEnterPage(info);
            }
            // The item is marked read and its url stored as read after every dispatched open, even
            // for refresh rows; an empty url is not stored.
            info.hasRead = true;
            if (!TextUtils.isEmpty(info.url)) {
                ItemCacheUtil.addReadUrl(info.url);
            }
            CommentTracker.getInstance().onNewsClicked(activity, info);
        }
    };

    /**
     * Forwards the row position stored in the view's tag to the data manager.
     */
    private View.OnClickListener tagClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            Integer pos = (Integer)v.getTag(R.id
                    .news_list_item_position);
            NewsDataManager.getInstance().onPositionClicked(pos);
        }
    };

    /**
     * Opens the city picker for a result; the host activity's onActivityResult gets request code
     * 2.
     */
    private View.OnClickListener cityClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            Intent intent = new Intent(activity, SelectCityActivity.class);
            activity.startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        }
    };

    /**
     * The up, down and more slots of the provider map to the item, city and position listeners;
     * each call returns the same shared object.
     */
    @Override
    public View.OnClickListener getUpClickListener() {
        return itemClickListener;
    }

    @Override
    public View.OnClickListener getDownClickListener() {
        return cityClickListener;
    }

    @Override
    public View.OnClickListener getMoreClickListener() {
        return tagClickListener;
    }

    @Override
    public ApproveView.ApproveCheckedListener getApproveCallback() {
        return approveListener;
    }

    /**
     * Returns null when the view has no tagged row ancestor or the row has no info tag.
     */
    public static OneNewsInfo getItemInfo(View v) {
        OneNewsInfo ret = null;
        View item = findItemView(v);
        if (item != null) {
            ret = (OneNewsInfo)item.getTag(R.id.news_list_item_tag_info);
        }
        return ret;
    }

    /**
     * Walks from the view itself up through its parents until one carries a Boolean row marker; a
     * false value also counts as a marker. Returns null when the walk runs out of parents.
     */
    public static View findItemView(View v) {
        View current = v;
        while (current != null) {
            Object isItem = current.getTag(R.id.news_list_item_parent_view);
            if (isItem != null && isItem instanceof Boolean) {
                break;
            }
            current = (View)current.getParent();
        }
        return current;
    }

    /**
     * Marks the title of the tapped item as read; only titles that are StateTextView instances are
     * changed, and how the title is found depends on the display type.
     */
    public static void markRead(View v, OneNewsInfo info) {
        View parent = null;
        if (v == null || info == null)
            return;
        switch (info.getRealDisplayType()) {
            case DISPLAY_TYPE_JOKE:
            case DISPLAY_TYPE_GIF:
                View targetV = v;
                TextView textV;
                boolean found = false;
                // Each step calls findViewById on the current view, which also searches its
                // children, so the loop stops at the first ancestor whose subtree holds a
                // StateTextView title. If the top is reached first, nothing is marked.
                while (true) {
                    textV = (TextView)targetV.findViewById(R.id.news_title);
                    if (textV != null && textV instanceof StateTextView) {
                        found = true;
                        break;
                    }
                    parent = (View) targetV.getParent();
                    if (parent != null) {
                        targetV = parent;
                    } else {
                        break;
                    }
                }
                if (found) {
                    ((StateTextView) textV).setRead(true);
                }
                break;
            // Here v is taken as a container of recommended jokes: only the first visible child
            // has its title marked, and the loop stops at that child even when it has no such
            // title.
            case DISPLAY_TYPE_RECOMMENDED_JOKE:
                for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); ++i) {
                    View child = ((ViewGroup) v).getChildAt(i);
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        View titleView = child.findViewById(R.id.news_title);
                        if (titleView != null && titleView instanceof StateTextView) {
                            ((StateTextView) titleView).setRead(true);
                        }
                        break;
                    }
                }
                break;
            default:
                // Other types mark the title inside the row found by findItemView; nothing is done
                // when no row is found.
                v = (ViewGroup) findItemView(v);
                if (v != null) {
                    View txt = v.findViewById(R.id.news_title);
                    if (txt != null && txt instanceof StateTextView) {
                        ((StateTextView) txt).setRead(true);
                    }
                }
                break;
        }
    }

    public void setCategoryName(String category) {
        categoryName = category;
    }

    /**
     * Consumes the tap on either share button when it sits inside a row, even when the activity is
     * not a ShareHost and nothing is shared.
     */
    private boolean handleShare(OneNewsInfo info, View v) {
        boolean handled = false;
        if (((v.getId() == R.id.extra_share) || (v.getId() == R.id.video_extra_share))  && findItemView(v) != null) {
            if (activity != null && activity instanceof ShareHost) {
                ((ShareHost)activity).share(info, 3);
            }
            // Set outside the inner check so a share tap never falls through and opens the item.
            handled = true;
        }
        return handled;
    }

    /**
     * Like handleShare, but for the primary share button, and it needs the main tab activity; the
     * moments variant below works the same way with the secondary target.
     */
    private boolean handleShareFriends(OneNewsInfo info, View v) {
        boolean handled = false;
        if(v.getId() == R.id.share_friends_btn && findItemView(v) != null){
            if(activity != null && activity instanceof MainTabActivity){
                ((MainTabActivity)activity).shareToPrimary(info);
            }
            handled = true;
        }
        return handled;
    }

    private boolean handleShareMoments(OneNewsInfo info, View v) {
        boolean handled = false;
        if(v.getId() == R.id.share_moments_btn && findItemView(v) != null){
            if(activity != null && activity instanceof MainTabActivity){
                ((MainTabActivity)activity).shareToSecondary(info);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Returns true only when the ban button sits inside a row and the item allows banning;
     * otherwise the click goes on to open the item.
     */
    private boolean handleBan(OneNewsInfo info, View v) {
        boolean handled = false;
        if (v.getId() == R.id.news_ban_btn) {
            View itemView = findItemView(v);
            if (itemView != null && info.mIsCanBanned) {
                String eid = SeNewsApplication.getCurrentCategory();

                ShareCallback banAction = null;
                // WebView lists get a web-specific ban action; all other lists use UnlikeHandler
                // for the found row and the current category.
                if (listType == ListType.e_type_webview) {
                    banAction = new WebBanAction(itemView, eid, info);

                } else {
                    banAction = new UnlikeHandler(itemView, eid);
                }

                // The dialog is anchored at the ban button and shows the item's own ban reasons
                // and source.
                new HateDialog(activity).setBanReasons(info.mListBanReason).setBanCallback(banAction)
                        .setAnchorView(v).setSource(info.source).show();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Builds the web detail request from the item's fields and adjusts the start type, grouped
     * ids, page url and time text to fit the host and list type, then launches it. An empty or
     * null url is replaced by a fixed home url.
     */
    public void openWebDetail(View v, OneNewsInfo info) {
        markRead(v, info);
        String url = info.url;
        String source = info.source;
        if (url == null || url.isEmpty()) {
            url = "http://www.evrovan.com";
        }
        WebDetailBuilder builder = new WebDetailBuilder()
                .setNewsInfo(info)
                .setUrl(url)
                .setSourceTitle(source)
                .setTitle(info.title)
                .setWapUrl(info.wapUrl)
                .setSourceId(info.sourceID)
                .setTopic(info.topic)
                .setListType(listType);

        // When the list is shown inside a web page, the start type follows how that page was
        // opened, and its original url is passed on; this check comes before the special-topic
        // check.
        if (activity != null && activity instanceof WebActivity) {
            if (((WebActivity) activity).getLaunchType() == LaunchUtils.WebStartType.FromPush) {
                builder = builder.setWebStartType(LaunchUtils.WebStartType.AboutFromPush.ordinal());
            } else if (((WebActivity) activity).getLaunchType() == LaunchUtils.WebStartType.FromTopPush) {
                builder = builder.setWebStartType(LaunchUtils.WebStartType.AboutFromTopPush.ordinal());
            } else {
                builder = builder.setWebStartType(LaunchUtils.WebStartType.FromAbout.ordinal());
            }
            builder = builder.setOriginalUrl(((WebActivity) activity).getOriginalUrl());
        } else if (listType == ListType.e_type_special_topic) {
            builder = builder.setWebStartType(LaunchUtils.WebStartType.NewsFromTopic.ordinal());
        }

        // Grouped items also carry group, item and comment count values, and a read log is sent
        // for them right away, before the page opens.
        if (GroupedNewsInfo.class.isInstance(info)) {
            builder.setGroupId(((GroupedNewsInfo)info).groupID)
                    .setItemId(((GroupedNewsInfo)info).itemID)
                    .setCommentCount(((GroupedNewsInfo)info).commentCnt)
                    .setNewsType(DetailActivity.NewsType.TT);
            LogRequest.sendReadLog(((GroupedNewsInfo)info).itemID, ((GroupedNewsInfo)info).groupID);
        }

        // Offline lists load a bundled page instead of the wap url; with font size ordinal 2 in
        // night mode the fragment becomes #?mode=night&fontsize=2, and in day mode #?fontsize=2.
        if (listType == ListType.e_type_offline) {
            String offlinePath = "file:///android_asset/local_pages/offline_page/index.html";
            if (ThemeUtils.ThemeMode.NIGHT_MODE == ThemeUtils.getThemeMode()) {
                offlinePath += "#?mode=night";
                offlinePath += ("&fontsize=" + ThemeUtils.getFontSize().ordinal());
            } else {
                offlinePath += ("#?fontsize=" + ThemeUtils.getFontSize().ordinal());
            }
            builder = builder.setWapUrl(offlinePath);
        } else {
            builder = builder.setWapUrl(info.wapUrl);
        }

        // Offline items with content get the body text and a time built from the publish time in
        // seconds; for example March 5, 09:07 local time formats as 3-5 09:07, since Calendar
        // months start at 0. Other items use the item's update time text.
        if (listType == ListType.e_type_offline && info.content != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(info.publishTime * 1000L));
            builder = builder.setContent(info.content.content).setTimeText(String
                    .format("%d-%d %02d:%02d", cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE))).setSource(info.source);
        } else {
            builder.setSource(info.source);
            builder.setTimeText(info.getUpdateTimeText());
        }
        launchWebDetail(builder);
    }

    /**
     * Adds the category name only for the category content list and only when one was set; every
     * web detail launch goes through here.
     */
    private void launchWebDetail(WebDetailBuilder builder) {
        if (listType == ListType.e_type_category_content && !TextUtils.isEmpty(categoryName)) {
            builder.setCategory(categoryName);
        }
        builder.start(activity);
    }

    /**
     * The view-more button opens a category list for recommended GIFs or jokes; any other tap
     * opens the joke as a recommended web detail in a fixed category.
     */
    private void openJokeDetail(View view, OneNewsInfo info) {
        if (view.getId() == R.id.view_more_joke) {
            String categoryName = null;
            AnalyticsReporter.MoreContentType moreContentType = null;
            if (info.tag == OneNewsInfo.NEWS_TAG_GIF_RCMD) {
                categoryName = "GIF";
                moreContentType = AnalyticsReporter.MoreContentType.MoreGif;
            } else if (info.tag == OneNewsInfo.NEWS_TAG_JOKE_RCMD) {
                categoryName = "笑话";
                moreContentType = AnalyticsReporter.MoreContentType.MoreJoke;
            }

            if (!TextUtils.isEmpty(categoryName)) {
                Intent intent = new Intent(activity, NewsCategoryContentActivity.class);
                intent.putExtra("category", categoryName);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }
            // The report is sent even when the tag matches neither case, with a null content type,
            // and no screen is opened.
            AnalyticsReporter.reportClickMoreGifOrJoke(moreContentType, info);
            return;
        }
        markRead(view, info);
        String url = info.url;
        String source = info.source;
        if (url == null || url.isEmpty()) {
            url = "http://www.evrovan.com";
        }
        // The time text is always built from the publish time in seconds, in the same month-day
        // hour:minute form as the offline web detail.
        WebDetailBuilder builder = new WebDetailBuilder()
                .setNewsInfo(info)
                .setDisplayType(info.displayType)
                .setUrl(url)
                .setSourceTitle(source)
                .setTitle(info.title)
                .setWapUrl(info.wapUrl)
                .setSourceId(info.sourceID)
                .setRecommended(true)
                .setTopic(info.topic)
                .setListType(listType)
                .setCategory("推荐")
                .setSource(info.source);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(info.publishTime * 1000L));
        builder.setTimeText(
                String.format("%d-%d %02d:%02d", cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE)));
        launchWebDetail(builder);

        // After the detail opens, a listener stored on the view, if any, is told the url so the
        // recommended list can track which jokes were opened.
        RecommendedJokeItem.JokeMoreStateListener jokeMoreStateListener =
                (RecommendedJokeItem.JokeMoreStateListener) view.getTag(R.id.joke_rcmd_more_state_listener);
        if (jokeMoreStateListener != null) {
            jokeMoreStateListener.onDetailOpened(info.url);
        }
    }

    /**
     * A tap on a single joke picture opens the picture viewer at that picture's index; any other
     * tap on the item opens it as a web detail.
     */
    private void openJokePics(View view, PictureNewsInfo info) {
        markRead(view, info);
        if (view instanceof JokeOnePicFrameLayout) {
            long now = System.currentTimeMillis();
            boolean needReport = false;
            // For the same url the view is reported only if more than 20000 ms have passed: a
            // first tap at 100000 reports, a tap at 110000 does not, and one at 125000 reports and
            // resets the time. A new url always reports.
            if (info.url.equals(lastJokeUrl)) {
                if (now > lastJokeClickTime + 20000L) {
                    needReport = true;
                }
            } else {
                lastJokeClickTime = now;
                lastJokeUrl = info.url;
                needReport = true;
            }
            if (needReport) {
                lastJokeClickTime = now;
                AnalyticsReporter.reportArticleView(info,
                        info.articleType == OneNewsInfo.ArticleType.Joke ? OneNewsInfo.ArticleType.JokePic
                                : OneNewsInfo.ArticleType.GifPic,
                        ItemClickState.getClickX(), ItemClickState.getClickY());
            }

            // The arrays are sized by getImagesCount and filled by iterating the info, so the
            // iteration must not yield more images than that count.
            int idx = ((JokeOnePicFrameLayout)view).getIndex();
            Intent intent = new Intent(activity, JokePicsActivity.class);
            String[] urls = new String[info.getImagesCount()];
            int[] types = new int[info.getImagesCount()];
            int i = 0;
            for (PictureNewsInfo.ImageInfo pic : info) {
                urls[i] = pic.getUrlReal();
                types[i] = pic.getPicType().getValue();
                i++;
            }
            // The full item is handed over through the pending holder rather than the intent; the
            // viewer gets only urls, types and the index as extras.
            PendingNewsHolder.setPending(info);
            intent.putExtra("idx", idx);
            intent.putExtra("urls", urls);
            intent.putExtra("types", types);
            intent.putExtra("list_type", listType);
            intent.putExtra("url", info.url);

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            String source = info.source;
            // A fixed fallback is used as the page title when the item has no source.
            if (source == null || TextUtils.isEmpty(source)) {
                source = "段子详情";
            }
            WebDetailBuilder builder = new WebDetailBuilder()
                    .setNewsInfo(info)
                    .setDisplayType(info.displayType)
                    .setUrl(info.url)
                    .setSourceTitle(source)
                    .setTitle(info.title)
                    .setWapUrl(info.wapUrl)
                    .setSourceId(info.sourceID)
                    .setTopic(info.topic)
                    .setListType(listType)
                    .setSource(info.source);
            if (info instanceof SizedGroupedNewsInfo) {
                SizedGroupedNewsInfo groupedInfo = ((SizedGroupedNewsInfo) info);
                builder.setNewsType(DetailActivity.NewsType.TT)
                        .setGroupId(groupedInfo.groupID)
                        .setItemId(groupedInfo.itemID)
                        .setCommentCount(groupedInfo.commentCnt);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(info.publishTime * 1000L));
            builder.setTimeText(String
                    .format("%d-%d %02d:%02d", cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE)));
            launchWebDetail(builder);
        }
    }

    /**
     * With animate true the detail screen starts from the bounds of a view: the tapped image, with
     * its stored index, or else the row's first image at index 0. Without animate, or when no
     * image is found, no bounds are sent.
     */
    private void openBeautyDetail(View view, ListNewsInfo info, boolean animate) {

        markRead(view, info);
        int pos = 0;
        // A stored image index means the tap was on one image, so that view is kept for the bounds
        // and its index selects the first image shown.
        if (animate) {
            if (view.getTag(R.id.tag_image_idx) != null) {
                pos = (int) view.getTag(R.id.tag_image_idx);
            } else {
                View item = findItemView(view);
                if (item != null) {
                    View img = item.findViewById(R.id.img0);
                    if (img != null && img instanceof SimpleDraweeView) {
                        view = img;
                    } else {
                        view = null;
                    }
                } else {
                    view = null;
                }
            }
        } else {
            view = null;
        }


        Intent intent = new Intent(activity, BeautyDetailActivity.class);
        PendingNewsHolder.setPending(info);
        intent.putExtra("url", info.url);
        intent.putExtra("selectIdx", pos);
        intent.putExtra("subject", info.title);
        intent.putExtra("sourceID", info.sourceID);
        intent.putExtra("list_type", listType);
        intent.putExtra("animate", animate);
        if (info instanceof DetailedGroupedNewsInfo) {
            DetailedGroupedNewsInfo groupedInfo = (DetailedGroupedNewsInfo)info;
            intent.putExtra("news_type", DetailActivity.NewsType.TT.ordinal());
            intent.putExtra("group_id", groupedInfo.groupID);
            intent.putExtra("item_id", groupedInfo.itemID);
            intent.putExtra("cmt_count", groupedInfo.commentCnt);
        }

        // pass the images' urls and texts into intent
        String[] imageUrls = new String[info.mlist.size()];
        int i = 0;
        for (ListNewsInfo.SubItem item : info.mlist) {
            imageUrls[i++] = item.imageUrl;
        }
        String[] imageContents = new String[info.mlist.size()];
        i = 0;
        for (ListNewsInfo.SubItem item : info.mlist) {
            imageContents[i++] = item.content;
        }

        intent.putExtra("images_url", imageUrls);
        intent.putExtra("images_content", imageContents);

        // Passes the view's on-screen left and top with its width and height so the detail screen
        // can start from that rectangle.
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            BeautyDetailActivity.putStartBounds(intent, location[0], location[1], view.getWidth(), view.getHeight());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // Animated launches turn off the window transition; other launches slide in from the
        // right.
        if (animate) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Opens the picture gallery at the tapped image's index, or 0 when the view has no index tag;
     * no referring topic is passed.
     */
    private void openPictures(View view, ListNewsInfo info) {
        markRead(view, info);
        int selectIdx = view.getTag(R.id.tag_image_idx) != null ? (int) view.getTag(R.id.tag_image_idx) : 0;
        startPictures(activity, info, selectIdx, listType, "");
    }

    /**
     * Hands the item over through the pending holder and the gallery's fields through extras. The
     * web start type is added only when a referring topic is given, and openPictures always passes
     * an empty one.
     */
    public static void startPictures(Activity activity, ListNewsInfo info, int selectIdx, ListType listType, String topic) {
        Intent intent = new Intent(activity, PicturesActivity.class);
        PendingNewsHolder.setPending(info);
        intent.putExtra("url", info.url);
        intent.putExtra("selectIdx", selectIdx);
        intent.putExtra("subject", info.title);
        intent.putExtra("sourceID", info.sourceID);
        intent.putExtra("list_type", listType);
        intent.putExtra("news_bucket", info.topic);
        intent.putExtra("refer", topic);
        if (!TextUtils.isEmpty(topic)) {
            intent.putExtra("web_st", LaunchUtils.WebStartType.FromAbout.ordinal());
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the picture screen for aggregated items with their group and item ids, then sends a
     * read log for them after the screen is started.
     */
    private void openToutiaoPictures(View view, AggregatedNewsInfo info) {
        markRead(view, info);
        PendingNewsHolder.setPending(info);
        int selectIdx = 0;
        if (view.getTag(R.id.tag_image_idx) != null)
            selectIdx = (int)view.getTag(R.id.tag_image_idx);


        Intent intent = new Intent(activity, ToutiaoPictureActivity.class);
        intent.putExtra("url", info.url);
        intent.putExtra("selectIdx", selectIdx);
        intent.putExtra("subject", info.title);
        intent.putExtra("sourceID", info.sourceID);
        intent.putExtra("list_type", listType);
        intent.putExtra("item_id", info.itemID);
        intent.putExtra("group_id", info.groupID);
        intent.putExtra("news_type", DetailActivity.NewsType.TT.ordinal());
        intent.putExtra("news_bucket", info.topic);
        // The comment count extra is left out when it is zero or negative.
        if(info.commentCnt > 0) {
            intent.putExtra("cmt_count", info.commentCnt);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        LogRequest.sendReadLog(info.itemID, info.groupID);
    }

    /**
     * Nothing happens when no activity can be found from the view.
     */
    private void openVideo(View v, VideoNewsInfo info) {
        Activity hostActivity = CommonUtils.getActivity(v);
        if (hostActivity != null) {
            // Inside the video detail screen the new video plays in place and no read mark is set;
            // elsewhere the detail screen is opened, and the title is marked read only in a
            // video-playable host.
            if (hostActivity instanceof VideoDetailActivity) {
                ((VideoDetailActivity)hostActivity).playVideo(info, true);
            } else {
                if (hostActivity instanceof VideoPlayableActivity) {
                    markRead(v, info);
                }
                NewsDetailNavigator.openVideoDetail(hostActivity, info);
            }
        }
    }

    /**
     * Plays in place when already inside the video detail screen; otherwise opens that screen with
     * the item.
     */
    private void startTTVideo(Activity activity, TTVideoNewsInfo ttVideoInfo) {
        if (activity instanceof VideoDetailActivity) {
            ((VideoDetailActivity)activity).playVideo(ttVideoInfo, true);
        } else {
            NewsDetailNavigator.openVideoDetail(activity, ttVideoInfo);
        }
    }

    /**
     * Marks the item read only in a video-playable host, then hands off to startTTVideo; nothing
     * happens when no activity is found.
     */
    private void openTTVideo(View v, TTVideoNewsInfo ttVideoInfo) {
        Activity hostActivity = CommonUtils.getActivity(v);
        if (hostActivity != null) {
            if (hostActivity instanceof VideoPlayableActivity) {
                markRead(v, ttVideoInfo);
            }
            startTTVideo(hostActivity, ttVideoInfo);
        }
    }

    /**
     * Refresh rows open nothing: the tap posts a refresh event for the list and reports a refresh
     * action.
     */
    private void handleUpdatePos(View v, OneNewsInfo info) {
        RefreshListEvent event = new RefreshListEvent();
        EventBus.getDefault().post(event);
        AnalyticsReporter.reportNewsRefreshAction(false, 5);
    }

    /**
     * Opens the topic page from the view's own context as a user start, always with the main list
     * type, whatever this helper's list type is.
     */
    private void openSpecialTopic(View v, OneNewsInfo info) {
        new TopicActivity.Builder().setUrl(info.url)
                .setWebStartType(LaunchUtils.WebStartType.UserStart.ordinal())
                .setListType(ListType.e_type_main).start(v.getContext());
    }

    /**
     * Opens a commercial item in the feature web screen, flags its row holder as having shown its
     * extra content, then sends click reports, with different reports for grouped and other items.
     */
    private void openCommercial(View view, OneNewsInfo info, long eventTag) {
        PendingNewsHolder.setPending(info);
        markRead(view, info);
        // The item's grouped flag picks the news type sent to the page; the click time taken in
        // the click listener becomes the event tag.
        FeatureWebActivity.start(activity, info.url, info.mIsToutiao ? DetailActivity.NewsType.TT.ordinal()
            : DetailActivity.NewsType.YK.ordinal(), eventTag);

        // The holder is read from the row's view tag; rows without one are skipped.
        View v = findItemView(view);
        if (v != null) {
            BaseNewsItemView holder = (BaseNewsItemView) v.getTag(R.id.view_holder);
            if (holder != null) {
                holder.isExtraShown = true;
            }
        }
        // This branch casts the item to GroupedNewsInfo; any exception, from the cast, a missing
        // ad id or the request, is caught and ignored, and the steps after the failing one are
        // skipped.
        if (info.mIsToutiao) {
            try {
                LogRequest.sendReadLog(((GroupedNewsInfo)info).itemID, ((GroupedNewsInfo)info).groupID);
                AnalyticsReporter.reportCommercialTtEvent(AnalyticsReporter.CommercialEventType.Click_Page, AnalyticsReporter.ClickType.ClickItem, info);
                // The ad id comes from the item's extra info under ad_id and is unboxed into a
                // long.
                long adId =  info.extraInfo.getAsInteger("ad_id");
                new AdEventRequest.Builder()
                        .setIds(((GroupedNewsInfo)info).getGroupId(),
                                ((GroupedNewsInfo)info).getItemId())
                        .setAdId(adId).build().execute();
            } catch (Exception e) {

            }
        } else {
            // Non-grouped ads report the click and, when the extra info has a non-empty show url,
            // send a request to that url.
            AnalyticsReporter.reportCommercialEventWithInfo(AnalyticsReporter.CommercialEventType.Click_Page, AnalyticsReporter.ClickType.ClickItem, info);
            if(info.extraInfo != null && !TextUtils.isEmpty(info.extraInfo.getAsString("ad_show_url"))) {
                new RequestExecutor(info.extraInfo.getAsString("ad_show_url"))
                    .send(1);
            }
        }
    }
}
