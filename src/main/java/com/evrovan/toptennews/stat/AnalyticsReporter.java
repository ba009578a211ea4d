/*
 * Builds and posts analytics events for the news app. Each public static method turns its
 * arguments into one PbiEvent and posts it to the EventHub singleton. The event carries a
 * PbiEventType constant plus positional values, and often a SparseArray<Param> from
 * ReportParamsBuilder. That array is filled either from a OneNewsInfo via fromNewsInfo or field by
 * field through chained setters. The class holds no state of its own. Enum ordinals are sent as
 * plain numbers, so the order of constants in the enums below is part of the reported data. Some
 * methods forward to others: the article-view chain, video start adding an article view, and the
 * short forms at the end. The two commercial-event methods are the only ones that write to their
 * input, a "ping_state" entry in newsInfo.extraInfo.
 */
package com.evrovan.toptennews.stat;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.toptennews.base.analytics.PbiEvent;
import com.evrovan.toptennews.base.analytics.PbiEventType;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.click.ItemClickState;
import com.evrovan.toptennews.common.log.Logger2;
import com.evrovan.toptennews.common.net.ping.dispatch.EventHub;
import com.evrovan.toptennews.common.network.request.param.Param;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.ConfigKey;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.LaunchUtils;
import com.evrovan.toptennews.utils.SettingsUtils;
import com.evrovan.toptennews.utils.StringUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.video.player.VideoPlayerController;

import java.util.Date;

public class AnalyticsReporter {
    /**
     * Used only as the Logger2 tag in reportAppOpen, reportVideoStart and reportToutiaoListData.
     */
    private static final String TAG = AnalyticsReporter.class.getSimpleName();

    /**
     * A null newsInfo posts nothing, so callers may pass an item that is not yet loaded without a
     * guard of their own.
     */
    public static void reportListPicScroll(OneNewsInfo newsInfo) {
        if (newsInfo != null) {
            EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LIST_PICSCROLL).withParams(new ReportParamsBuilder()
                    .fromNewsInfo(newsInfo).getParams()));
        }
    }

    /**
     * Posts the event type alone, with no positional values and no builder params.
     */
    public static void reportCategorySelect() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CATEGORY_SELECT));
    }

    /**
     * listTrans rides as the single positional value, while isVideo goes into the builder through
     * setToutiao; reportListStartLoadMore has the same shape and differs only in event type.
     */
    public static void reportListStartUpdate(final boolean isVideo, String listTrans) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LIST_START_UPDATE, listTrans)
                .withParams(new ReportParamsBuilder().setToutiao(isVideo).getParams()));
    }

    /**
     * Unlike the list-start events, nothing is positional here; both the flag and the refresh
     * action int travel inside the builder params.
     */
    public static void reportNewsRefreshAction(boolean isToutiao, int refreshAction) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_NEWS_REFRESH_ACTION)
                .withParams(new ReportParamsBuilder().setToutiao(isToutiao).setRefreshType(refreshAction).getParams()));
    }

    public static void reportListStartLoadMore(final boolean isVideo, String listTrans) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LIST_START_LOAD_MORE, listTrans)
                .withParams(new ReportParamsBuilder().setToutiao(isVideo).getParams()));
    }

    /**
     * Positional order is the mode word, listId, listType, extra; the builder separately carries
     * newsCount as list index, listTrans, and the update string in its list-id slot.
     */
    public static void reportGetList(boolean isUpdate, String listId, boolean isVideo, String update,
                                     String listTrans, int newsCount, int listType, int extra) {
        // For example, isUpdate false sends "loadmore" as the first value, followed by listId,
        // listType and extra.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_GET_LIST, isUpdate ? "update" : "loadmore", listId, listType, extra)
                .withParams(new ReportParamsBuilder().setToutiao(isVideo).setListIndex(newsCount)
                        .setListTrans(listTrans).setListId(update).getParams()));
    }

    /**
     * Positional order here is the mode word, errCode, then listId, so listId comes after the
     * code, the reverse of reportGetList.
     */
    public static void reportGetListError(boolean isUpdate, String listId, boolean isVideo, int errCode) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_GET_LIST_ERROR,
                isUpdate ? "update" : "loadmore", errCode, listId)
                .withParams(new ReportParamsBuilder().setToutiao(isVideo).getParams()));
    }

    /**
     * result is positional while url goes into the builder, so a server reading the event finds
     * them in different parts.
     */
    public static void reportGetContentResult(boolean isVideo, String url, int result) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_GET_CONTENT_RESULT, result)
                .withParams(new ReportParamsBuilder().setToutiao(isVideo).setUrl(url).getParams()));
    }

    public static void reportAppUpgradeShow() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_UPGRADE_SHOW));
    }

    /**
     * versionCode precedes id, the same order reportAppUpgradeConfirm uses.
     */
    public static void reportAppUpgradeClose(int versionCode, int id) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_UPGRADE_CLOSE, versionCode, id));
    }

    public static void reportAppUpgradeConfirm(int versionCode, int id) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_UPGRADE_CONFIRM, versionCode, id));
    }

    public static void reportAppFirstRun() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_FIRST_RUN));
    }

    /**
     * There is no null check here, unlike reportListPicScroll, so newsInfo goes to fromNewsInfo as
     * given.
     */
    public static void reportAppOfflineEnterPage(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_OFFLINE_ENTER_PAGE).withParams(new ReportParamsBuilder()
                .fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * reason is sent first, then url, title and desc unencoded; the item's own fields travel
     * separately in the builder params.
     */
    public static void reportUnpleasantNews(int reason, String url, String title, String desc, OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_REPORT_UNPLEASANT_NEWS,
                reason, url, title, desc).withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * These four strings are posted as given, while reportFeedBack and reportTopNotifyClick
     * URL-encode their text first.
     */
    public static void reportArticleTipOff(String url, String title, String desc, String content,
                                           OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ARTICLE_TIP_OFF, url, title, desc, content)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * ts and type are posted unchanged, in that order.
     */
    public static void reportWatchAdTime(long ts, String type) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_WATCH_AD_TIME, ts, type));
    }

    /**
     * pushEvent and pushChannel must not be null, because .ordinal() is called on both.
     */
    public static void reportPushMessage(int pushId, int sessionId, PushEvent pushEvent,
                                         String title, int NotificationId, String pushReqId,
                                         PushHelper.PushChannel pushChannel, int clientId) {
        // Title and request id are URL-encoded as UTF-8 before posting, so separators inside them
        // do not break the event's encoding downstream.
        String encodedTitle = StringUtils.urlEncode(title, "utf-8");
        String encodedPushReqId = StringUtils.urlEncode(pushReqId, "utf-8");
        // The push setting is read when the report is made, so the flag reflects the setting at
        // posting time, not when the message arrived.
        int pushEnabled = SettingsUtils.isPushEnabled() ? 1 : 0;

        // Value order is pushId, sessionId, event ordinal (e_Click sends 2), encoded title,
        // NotificationId, encoded request id, channel ordinal, clientId, then the 1/0 push flag.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_PUSH_MESSAGE, pushId, sessionId, pushEvent.ordinal()
                , encodedTitle, NotificationId, encodedPushReqId, pushChannel.ordinal(), clientId
                , pushEnabled));
    }

    public static void reportPushStateChange(boolean isOn) {
        // The switch is reported as the literal word "on" or "off".
        String state = isOn ? "on" : "off";
        // Epoch milliseconds from the wall clock, sent as a decimal string; a Date 1500 ms after
        // the epoch yields "1500".
        String now = String.valueOf(new Date().getTime());
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_PUSH_STATE_CHANGE, state, now));
    }

    public static void reportAddFavorite(boolean isAdd, OneNewsInfo newsInfo) {
        // "a" marks an add and "r" a removal; there is no third value.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_ARTICLE_ADD_FAV,
                isAdd ? "a" : "r")
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * shareChannel must not be null, since a Java switch on a null enum throws
     * NullPointerException.
     */
    public static void reportArticleShare(ShareChannel shareChannel, OneNewsInfo newsInfo, int shareId) {
        String channel;
        // Channels are mapped to short codes by name rather than by ordinal, so reordering
        // ShareChannel does not change what is reported.
        switch (shareChannel) {
            case Pengyouquan:
                channel = "p";
                break;
            case Weibo:
                channel = "wb";
                break;
            case Weixin:
                channel = "wx";
                break;
            case QZONE:
                channel = "qz";
                break;
            case QQ:
                channel = "qq";
                break;
            // Unknown, and any constant added later without a case, reports an empty channel
            // string rather than skipping the event.
            default:
                channel = "";
        }

        // The channel code precedes shareId positionally, and the item fields go into the builder.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_ARTICLE_SHARE, channel, shareId)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportArticleApproved(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_APPROVED)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportAppUnapproved(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_UNAPPROVED)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * action is posted as given before the item params; reportBeautyStarClick has the identical
     * shape with its own event type.
     */
    public static void reportBeautyTagClick(String action, OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_BEAUTY_TAG_CLICK, action)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportBeautyStarClick(String action, OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_BEAUTY_STAR_CLICK, action)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Only read by the switch in reportArticleShare, which maps by name, so these ordinals never
     * reach a report.
     */
    public enum ShareChannel {
        Pengyouquan,
        Weixin,
        Weibo,
        QZONE,
        QQ,
        Unknown
    }

    /**
     * Ordinals are sent as numbers, from e_Receive = 0 to e_ClickCancel = 7; inserting a constant
     * in the middle shifts every later value.
     */
    public enum PushEvent {
        e_Receive,
        e_Show,
        e_Click,
        e_NoData,
        e_InValidChannel,
        e_UserOff,
        e_PushSrcConfig,
        e_ClickCancel
    }

    /**
     * Mapped by name in reportEnterNewsList, so the ordinals are not reported.
     */
    public enum NewsListEntry {
        Unkown,
        Detail_Activity,
        Profile_Activity,
        Start_Activity,
        CategroyEdit_Activity,
    }

    /**
     * Sends two clocks: a microsecond-scaled elapsed time that counts deep sleep, and uptime in ms
     * that does not.
     */
    public static void reportAppOpen(int id, boolean isOnStart) {
        Logger2.d(TAG, "App Open");
        // Stays 0 below API 17, where SystemClock.elapsedRealtimeNanos is not available; receivers
        // see 0 as "not measured".
        long ts = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            // Integer division drops sub-millisecond precision first: 5,123,456,789 ns becomes
            // 5123 ms.
            long tsWithMil = SystemClock.elapsedRealtimeNanos() / 1000000;
            // Scaling back up gives 5,123,000, a microsecond figure that always ends in three
            // zeros.
            ts = tsWithMil * 1000;
        }
        // uptimeMillis pauses during deep sleep, so after the device has slept it falls behind the
        // elapsed-realtime value above.
        long tsOfBoot = SystemClock.uptimeMillis();
        // Positional order is id, "start" or "background", the foreground flag as 1 or 0, ts, then
        // tsOfBoot.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_OPEN, id, isOnStart ? "start" : "background"
                , CommonUtils.isForeground() ? 1 : 0, ts, tsOfBoot));
    }

    /**
     * Only the id is sent; no time is attached here.
     */
    public static void reportAppHide(int id) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_HIDE, id));
    }

    /**
     * Both values are posted as the caller computed them, start first then total.
     */
    public static void reportAppLastHide(long startHide, long totalHide) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_LAST_HIDE, startHide, totalHide));
    }

    /**
     * Entry point of the view chain: this method calls reportArticleViewFull, which calls
     * reportArticleViewWithPing, which posts the event.
     */
    public static void reportArticleView(OneNewsInfo newsInfo, OneNewsInfo.ArticleType articleType,
                                         int listPenetrate, int docPenetrate) {
        // A null newsInfo posts nothing, since every value below is read from it.
        if (newsInfo != null) {
            // The penetrate strings come from newsInfo itself, while the listPenetrate and
            // docPenetrate int parameters fill the two cover slots; a null displayType is sent as
            // 0.
            reportArticleViewFull(newsInfo.mIsToutiao, newsInfo.url, articleType,
                    LaunchUtils.WebStartType.UserStart, newsInfo.getListID(),
                    newsInfo.getDocID(), newsInfo.pageID, newsInfo.docIndex,
                    newsInfo.listPenetrate, newsInfo.docPenetrate, newsInfo.getContentPenetrate(),
                    listPenetrate, docPenetrate, newsInfo.wapUrl,
                    newsInfo.displayType == null ? 0 : newsInfo.displayType.ordinal());
        }
    }

    /**
     * Forwards every argument unchanged and adds -1 as extraInt, so plain views are told apart
     * from calls that pass their own extra value.
     */
    public static void reportArticleViewFull(boolean isToutiao, String url,
                                             OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                             String listId, String docId, int pageIndex, int docIndex,
                                             String listPenetrate, String docPenetrate, String contentPenetrate,
                                             int listPenetrateCover, int docPenetrateCover, String wapUrl,
                                             int newsDisplayType) {
        reportArticleViewWithPing(isToutiao, url, articleType, webStartType, listId, docId, pageIndex
                , docIndex, listPenetrate, docPenetrate, contentPenetrate, listPenetrateCover, docPenetrateCover
                , wapUrl, newsDisplayType, -1);
    }

    /**
     * articleType and webStartType must be non-null, because their ordinals are read while
     * building params.
     */
    public static void reportArticleViewWithPing(boolean isToutiao, String url,
                                                 OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                                 String listId, String docId, int pageIndex, int docIndex
            , String listPenetrate, String docPenetrate, String contentPenetrate,
                                                 int listPenetrateCover, int docPenetrateCover
            , String wapUrl, int newsDisplayType, int extraInt) {
        // The same thirteen-setter chain as the hide, read and video methods, plus setNewsDisType,
        // which only the view event sets.
        SparseArray<Param> params = new ReportParamsBuilder()
                .setToutiao(isToutiao)
                .setUrl(url)
                .setAt(articleType.ordinal())
                .setAbout(webStartType.ordinal())
                .setListId(listId)
                .setDocId(docId)
                .setListIndex(pageIndex)
                .setDocIndex(docIndex)
                .setListTrans(listPenetrate)
                .setDocTrans(docPenetrate)
                .setContentTrans(contentPenetrate)
                .setWapUrl(wapUrl)
                .setNewsDisType(newsDisplayType)
                .getParams();

        // The two cover ints and extraInt are positional; every other field travels in params.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ARTICLE_VIEW,
                listPenetrateCover, docPenetrateCover, extraInt).withParams(params));
    }

    /**
     * Pairs with a view that recorded orgTime; the elapsed time is measured here, at hide.
     */
    public static void reportArticleHide(Date orgTime, OneNewsInfo newsInfo,
                                         OneNewsInfo.ArticleType articleType) {
        // Without a start time there is nothing to measure, so a null orgTime posts no event at
        // all.
        if (orgTime != null) {
            // Wall-clock difference in ms: a start at 10,000 ms and a hide at 13,500 ms reports
            // 3500.
            long durationMs = (new Date()).getTime() - orgTime.getTime();
            EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ARTICLE_HIDE, durationMs)
                    .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo)
                            .setAt(articleType.ordinal()).getParams()));
        }
    }

    /**
     * Field-by-field form of reportArticleHide for callers without a OneNewsInfo; it reports the
     * same event type but sets no news display type.
     */
    public static void reportArticleHideDetail(Date orgTime,
                                               boolean isToutiao, String url,
                                               OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                               String listId, String docId, int pageIndex, int docIndex,
                                               String listPenetrate, String docPenetrate, String contentPenetrate,
                                               String wapUrl) {
        if (orgTime != null) {
            // Measured the same way as reportArticleHide, so both forms report durations on one
            // scale.
            long durationMs = (new Date()).getTime() - orgTime.getTime();
            SparseArray<Param> params = new ReportParamsBuilder()
                    .setToutiao(isToutiao)
                    .setUrl(url)
                    .setAt(articleType.ordinal())
                    .setAbout(webStartType.ordinal())
                    .setListId(listId)
                    .setDocId(docId)
                    .setListIndex(pageIndex)
                    .setDocIndex(docIndex)
                    .setListTrans(listPenetrate)
                    .setDocTrans(docPenetrate)
                    .setContentTrans(contentPenetrate)
                    .setWapUrl(wapUrl)
                    .getParams();
            EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ARTICLE_HIDE, durationMs)
                    .withParams(params));
        }
    }

    /**
     * articleType must be non-null, because its ordinal overrides the article type in the params.
     */
    public static void reportArticleRead(OneNewsInfo newsInfo, OneNewsInfo.ArticleType articleType) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_ARTICLEREADED)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo)
                        .setAt(articleType.ordinal()).getParams()));
    }

    /**
     * Field-by-field form of reportArticleRead, posting the same event type with the explicit
     * fields.
     */
    public static void reportArticleReadDetail(boolean isToutiao, String url,
                                               OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                               String listId, String docId, int pageIndex, int docIndex,
                                               String listPenetrate, String docPenetrate, String contentPenetrate,
                                               String wapUrl) {
        SparseArray<Param> params = new ReportParamsBuilder()
                .setToutiao(isToutiao)
                .setUrl(url)
                .setAt(articleType.ordinal())
                .setAbout(webStartType.ordinal())
                .setListId(listId)
                .setDocId(docId)
                .setListIndex(pageIndex)
                .setDocIndex(docIndex)
                .setListTrans(listPenetrate)
                .setDocTrans(docPenetrate)
                .setContentTrans(contentPenetrate)
                .setWapUrl(wapUrl)
                .getParams();
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_ARTICLEREADED)
                .withParams(params));
    }

    /**
     * Always posts a video-start event; a user click additionally posts an article view through
     * reportArticleViewFull.
     */
    public static void reportVideoStart(VideoPlayerController.PlayTrigger trigger, int playType,
                                        boolean isToutiao, String url,
                                        OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                        String listId, String docId, int pageIndex, int docIndex,
                                        String listPenetrate, String docPenetrate, String contentPenetrate,
                                        int videoDocIndex) {
        Logger2.d(TAG, "pingVideoStart");
        // No wapUrl or display type is set here, unlike the view chain.
        SparseArray<Param> params = new ReportParamsBuilder()
                .setToutiao(isToutiao)
                .setUrl(url)
                .setAt(articleType.ordinal())
                .setAbout(webStartType.ordinal())
                .setListId(listId)
                .setDocId(docId)
                .setListIndex(pageIndex)
                .setDocIndex(docIndex)
                .setListTrans(listPenetrate)
                .setDocTrans(docPenetrate)
                .setContentTrans(contentPenetrate)
                .getParams();
        // trigger's ordinal and playType are positional, in that order.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_VIDEO_START, trigger.ordinal(), playType)
                .withParams(params));
        // Only UserClick counts as a view; other triggers report the start alone.
        if (trigger == VideoPlayerController.PlayTrigger.UserClick) {
            // The last clicked item's id and type from ItemClickState fill the two cover slots,
            // wapUrl is empty, and videoDocIndex goes into the display-type slot.
            AnalyticsReporter.reportArticleViewFull(isToutiao, url,
                    articleType, webStartType, listId, docId
                    , pageIndex, docIndex, listPenetrate, docPenetrate,
                    contentPenetrate, ItemClickState.getLastItemId(),
                    ItemClickState.getLastItemType(), "",
                    videoDocIndex);
        }
    }

    /**
     * reason and the builder enums must be non-null, since all three have .ordinal() called.
     */
    public static void reportVideoPause(VideoPlayerController.PauseReason reason,
                                        int pauseType, int videoDuration, int videoPosition,
                                        boolean isToutiao, String url,
                                        OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                        String listId, String docId, int pageIndex, int docIndex,
                                        String listPenetrate, String docPenetrate, String contentPenetrate) {
        SparseArray<Param> params = new ReportParamsBuilder()
                .setToutiao(isToutiao)
                .setUrl(url)
                .setAt(articleType.ordinal())
                .setAbout(webStartType.ordinal())
                .setListId(listId)
                .setDocId(docId)
                .setListIndex(pageIndex)
                .setDocIndex(docIndex)
                .setListTrans(listPenetrate)
                .setDocTrans(docPenetrate)
                .setContentTrans(contentPenetrate)
                .getParams();
        // Positional order is reason ordinal, pauseType, videoDuration, videoPosition.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_VIDEO_PAUSE, reason.ordinal(),
                pauseType, videoDuration, videoPosition).withParams(params));
    }

    /**
     * Takes two doc indexes: docIndex is sent positionally and docIndexA goes into the builder's
     * doc-index slot.
     */
    public static void reportVideoLoadConsumeTime(int videoType, long consumeTs,
                                                  int docIndex, boolean isToutiao,
                                                  String url, OneNewsInfo.ArticleType articleType,
                                                  LaunchUtils.WebStartType webStartType,
                                                  String listId, String docId,
                                                  int pageIndex, int docIndexA,
                                                  String listPenetrate, String docPenetrate,
                                                  String contentPenetrate) {
        SparseArray<Param> params = new ReportParamsBuilder()
                .setToutiao(isToutiao)
                .setUrl(url)
                .setAt(articleType.ordinal())
                .setAbout(webStartType.ordinal())
                .setListId(listId)
                .setDocId(docId)
                .setListIndex(pageIndex)
                .setDocIndex(docIndexA)
                .setListTrans(listPenetrate)
                .setDocTrans(docPenetrate)
                .setContentTrans(contentPenetrate)
                .getParams();
        // Positional order is videoType, consumeTs, then docIndex.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_VIDEO_LOAD_CONSUME_TIME, videoType,
                consumeTs, docIndex).withParams(params));

    }

    /**
     * Player status codes are passed through unchanged as status, extra and detailedStatus.
     */
    public static void reportVideoError(int status, int extra, int detailedStatus,
                                        boolean isToutiao, String url,
                                        OneNewsInfo.ArticleType articleType, LaunchUtils.WebStartType webStartType,
                                        String listId, String docId, int pageIndex, int docIndex,
                                        String listPenetrate, String docPenetrate, String contentPenetrate) {
        SparseArray<Param> params = new ReportParamsBuilder()
                .setToutiao(isToutiao)
                .setUrl(url)
                .setAt(articleType.ordinal())
                .setAbout(webStartType.ordinal())
                .setListId(listId)
                .setDocId(docId)
                .setListIndex(pageIndex)
                .setDocIndex(docIndex)
                .setListTrans(listPenetrate)
                .setDocTrans(docPenetrate)
                .setContentTrans(contentPenetrate)
                .getParams();

        // The three status ints precede the params in that order.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_VIDEO_ERROR, status, extra, detailedStatus)
                .withParams(params));
    }

    /**
     * index is the only value sent.
     */
    public static void reportVideoPlayerCreateError(int index) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_VIDEO_PLAYER_CREATE_ERROR, index));
    }

    /**
     * A null newsInfo posts nothing; url is positional and the item fields go in params.
     */
    public static void reportAnalytics(String url, OneNewsInfo newsInfo) {
        if (newsInfo != null) {
            EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ANALYTICS, url)
                    .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
        }
    }

    /**
     * Same event as reportAnalytics, with the start type's ordinal added to the params through
     * setAbout.
     */
    public static void reportAnalyticsWithType(String url, OneNewsInfo newsInfo
            , LaunchUtils.WebStartType webStartType) {
        if (newsInfo != null) {
            // webStartType must be non-null when newsInfo is present, because its ordinal is read.
            EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ANALYTICS, url)
                    .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo)
                            .setAbout(webStartType.ordinal()).getParams()));
        }
    }

    /**
     * The elapsed time is measured by the caller and posted unchanged.
     */
    public static void reportGetCommentTime(long useTime) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_GET_COMMENT_TIME, useTime));
    }

    /**
     * Counts the attempt only; the time and failure events carry the figures.
     */
    public static void reportGetCommentAction() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_GET_COMMENT_ACTION));
    }

    /**
     * reason is the only value attached.
     */
    public static void reportGetCommentFail(int reason) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_GET_COMMENT_FAIL, reason));
    }

    public static void reportPostCommentTime(long useTime) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_POST_COMMENT_TIME, useTime));
    }

    public static void reportPostCommentAction() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_POST_COMMENT_ACTION));
    }

    /**
     * reason precedes userToken, which is posted as given.
     */
    public static void reportPostCommentFail(int reason, String userToken) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_POST_COMMENT_FAIL, reason, userToken));
    }

    /**
     * The load-time, load-action and load-fail events share this shape, sending only the image
     * url.
     */
    public static void reportListImageLoadTime(String url) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LIST_IMAGE_LOAD_TIME, url));
    }

    public static void reportListImageLoadAction(String url) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LIST_IMAGE_LOAD_ACTION, url));
    }

    public static void reportListImageLoadFail(String url) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LIST_IMAGE_LOAD_FAIL, url));
    }

    /**
     * Carries no values; the event type alone marks the click.
     */
    public static void reportHotPointClick() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLIKC_HOTPIONT));
    }

    public static void reportHotListClick(String NewsUrl) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_HOTLIST_CLICK, NewsUrl));
    }

    /**
     * The show, cancel and confirm dialog events carry no values.
     */
    public static void reportHotDialogShow() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_HOTDIALOG_SHOW));
    }

    public static void reportHotDialogCancel() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_HOTDIALOG_CANCLE));
    }

    public static void reportHotDialogConfirm() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_HOTDIALOG_CONFIRM));
    }

    /**
     * The elapsed time is measured by the caller and posted unchanged.
     */
    public static void reportPostLeadingToMainTime(long useTime) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_POST_LEADING_TO_MAIN_TIME, useTime));
    }

    /**
     * Also reached through reportCommentViewBegin, reportArticleStart and reportReplyPageShow,
     * which post this same event.
     */
    public static void reportCommentViewStart(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_COMMENT_VIEW_START)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * A null orgTime posts nothing; reportReadDuration and reportReplyPageStay also end here.
     */
    public static void reportCommentViewEnd(Date orgTime, OneNewsInfo newsInfo) {
        if (orgTime != null) {
            // Wall-clock ms since orgTime, so a start 2000 ms before this call reports 2000.
            long durationMs = (new Date()).getTime() - orgTime.getTime();
            EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_COMMENT_VIEW_END, durationMs)
                    .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
        }
    }

    /**
     * Show and end events carry no values.
     */
    public static void reportOpenScreenAdShow() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_OPEN_SCREEN_AD_SHOW));
    }

    public static void reportOpenScreenAdEnd() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_OPEN_SCREEN_AD_END));
    }

    /**
     * Positional order is skipType, adRemaining, then adDuration.
     */
    public static void reportOpenScreenAdSkip(int skipType, int adRemaining, int adDuration) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_OPEN_SCREEN_AD_SKIP, skipType, adRemaining,
                adDuration));
    }

    /**
     * type precedes adDuration.
     */
    public static void reportOpenScreenAdClick(int type, int adDuration) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_OPEN_SCREEN_AD_CLICK, type, adDuration));
    }

    /**
     * The address is read through NetworkUtils with the application context at the time of the
     * call.
     */
    public static void reportPhoneMacAddress() {
        String macAddress = NetworkUtils.getMacAddress(SeNewsApplication.getContext());
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_PHONE_MAC_ADDRESS, macAddress));
    }

    /**
     * The elapsed time is measured by the caller and posted unchanged.
     */
    public static void reportAppInitTime(long useTime) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_INIT_TIME, useTime));
    }

    public static void reportAppRequestAdTime(long useTime) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_REQUEST_AD_TIME, useTime));
    }

    /**
     * Positional order is ts, cnt, then extra.
     */
    public static void reportOpenScreenAdDetail(long ts, int cnt, String extra) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_OPEN_SCREEN_AD_DETAIL, ts, cnt,
                extra));
    }

    /**
     * status is the only value attached.
     */
    public static void reportAppRequestAdError(int status) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_REQUEST_AD_ERROR, status));
    }

    public static void reportAppUseTime(long ts) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_USE_TIME, ts));
    }

    public static void reportAppBackgroundTime(long ts) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_BACKGROUND_TIME, ts));
    }

    /**
     * status precedes ts.
     */
    public static void reportCommentWriteTime(int status, long ts) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_COMMENT_WRITE_TIME, status, ts));
    }

    public static void reportFontSizeDlgShow() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_FONT_SIZE_DLG_SHOW));
    }

    /**
     * status is the only value attached.
     */
    public static void reportFontSizeDlgClose(int status) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_FONT_SIZE_DLG_CLOSE, status));
    }

    /**
     * prev precedes cur.
     */
    public static void reportFontSizeChange(int prev, int cur) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_FONT_SIZE_CHANGE, prev, cur));
    }

    /**
     * The status string precedes ts.
     */
    public static void reportOpenScreenImageLoadTime(String status, long ts) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_OPEN_SCREEN_IMAGE_LOAD_TIME, status, ts));
    }

    public static void reportSearchActivation() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SEARCH_ACTIVATION));
    }

    public static void reportSearchDau() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SEARCH_DAU));
    }

    /**
     * type and clickType must be non-null, because their ordinals are sent.
     */
    public static void reportCommercialEvent(CommercialEventType type, long adId, int adType,
                                             ClickType clickType, String pkgName, int from) {
        // Positional order is type ordinal, click ordinal, adId, adType, pkgName, a fixed 1, then
        // from; the two info-based commercial methods put the same fixed 1 at the same slot.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_COMMERCIAL_EVENT, type.ordinal(),
                clickType.ordinal(), adId, adType, pkgName, 1, from));
    }

    /**
     * newsInfo must be non-null, since isCommercialType() is called on it before any check. Items
     * that are not commercial, or that lack extraInfo, post nothing.
     */
    public static void reportCommercialEventWithInfo(CommercialEventType type,
                                                     ClickType clickType, OneNewsInfo newsInfo) {
        if (newsInfo.isCommercialType() && newsInfo.extraInfo != null) {
            // The ad id, package name and ad extension are read from the item before any
            // branching, so every event type sends them.
            long adId = newsInfo.getAdId();
            String pkgName = newsInfo.extraInfo.getAsString("pkg_name");
            String adExt = newsInfo.extraInfo.getAsString("ad_ext");
            // Any article type not matched below keeps adType 0 and isVideo 0.
            int adType = 0;
            int isVideo = 0;
            // Commercial0 to 2 map to adType 0 to 2, while the two video ad types reuse 0 and 1
            // and set isVideo to 1.
            if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial0) {
                adType = 0;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial1) {
                adType = 1;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial2) {
                adType = 2;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
                adType = 0;
                isVideo = 1;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
                adType = 1;
                isVideo = 1;
            }
            // Only Show_In_List can clear this flag, so every other event type always reports.
            boolean shouldReport = true;
            // The stored state makes list-show reports one-shot per item: an absent value means
            // not yet reported.
            Integer pingState = newsInfo.extraInfo.getAsInteger("ping_state");
            switch (type) {
                case Show_In_List:
                    // First show: pingState is null, so the entry becomes 0 and the event is sent.
                    // A second show reads 0, and 0 < 0 is false, so it is suppressed; a stored
                    // Hide_In_List_Pinged (1) also suppresses it.
                    if (pingState == null || pingState < PingState.Show_In_List_Pinged.ordinal()) {
                        // The state is written before the request below, so a failed show-url
                        // request still counts as reported and is not retried on the next show.
                        newsInfo.extraInfo.put("ping_state", PingState.Show_In_List_Pinged.ordinal());
                        String showUrl = newsInfo.extraInfo.getAsString("ad_show_url");
                        try {
                            // An item without a show url skips the request but still posts the
                            // analytics event.
                            if (!TextUtils.isEmpty(showUrl)) {
                                RequestExecutor req = new RequestExecutor(showUrl);
                                req.execute(1);
                            }
                        } catch (Exception e) {
                            // A failing request is only printed, so the analytics event below is
                            // still posted.
                            e.printStackTrace();
                        }
                    } else {
                        shouldReport = false;
                    }
                    break;
            }

            if (shouldReport) {
                // Positional values extend the six-argument form with newsInfo.mFrom, adExt and
                // isVideo, and the item fields are attached as params.
                EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_COMMERCIAL_EVENT, type.ordinal(),
                        clickType.ordinal(), adId, adType, pkgName, 1, newsInfo.mFrom, adExt
                        , isVideo)
                        .withParams(new ReportParamsBuilder()
                                .fromNewsInfo(newsInfo).getParams()));
            }
        }
    }

    /**
     * newsInfo must be non-null; this variant uses the same one-shot list-show rule but sends no
     * show-url request.
     */
    public static void reportCommercialTtEvent(CommercialEventType type,
                                               ClickType clickType, OneNewsInfo newsInfo) {
        if (newsInfo.isCommercialType() && newsInfo.extraInfo != null) {
            long adId = newsInfo.getAdId();
            String pkgName = newsInfo.extraInfo.getAsString("pkg_name");
            String adExt = newsInfo.extraInfo.getAsString("ad_ext");
            // adType and isVideo follow the same mapping as reportCommercialEventWithInfo.
            int adType = 0;
            int isVideo = 0;
            if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial0) {
                adType = 0;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial1) {
                adType = 1;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.Commercial2) {
                adType = 2;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
                adType = 0;
                isVideo = 1;
            } else if (newsInfo.articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
                adType = 1;
                isVideo = 1;
            }
            boolean shouldReport = true;
            // Reads the same "ping_state" entry as reportCommercialEventWithInfo, so reporting a
            // list show through either method suppresses a later list show through the other.
            Integer pingState = newsInfo.extraInfo.getAsInteger("ping_state");
            switch (type) {
                case Show_In_List:
                    if (pingState == null || pingState < PingState.Show_In_List_Pinged.ordinal()) {
                        // The entry becomes 0, which fails the < 0 test on the next call and
                        // suppresses repeats.
                        newsInfo.extraInfo.put("ping_state", PingState.Show_In_List_Pinged.ordinal());
                    } else {
                        shouldReport = false;
                    }
                    break;
            }

            if (shouldReport) {
                // Uses the constructor with a leading true, as reportToutiaoListData and the
                // app-list reports do, and also sends url, title, source and the first three
                // entries of imageUrl, so imageUrl must hold at least three elements.
                EventHub.getInstance().post(new PbiEvent(true, PbiEventType.PBI_COMMERCIAL_TT_EVENT, type.ordinal(),
                        clickType.ordinal(), adId, adType, pkgName, 1, newsInfo.mFrom,
                        newsInfo.url, newsInfo.title, newsInfo.source,
                        newsInfo.imageUrl[0], newsInfo.imageUrl[1], newsInfo.imageUrl[2], adExt
                        , isVideo)
                        .withParams(new ReportParamsBuilder()
                                .fromNewsInfo(newsInfo).getParams()));
            }
        }
    }

    // Intentionally reports nothing.
    public static void reportIgnoredEvent(String data) {

    }

    // Intentionally reports nothing.
    public static void reportIgnoredEventData(String data) {

    }

    /**
     * entry must be non-null, since a Java switch on a null enum throws NullPointerException.
     */
    public static void reportEnterNewsList(NewsListEntry entry) {
        // Starts empty so Unkown, and any unmatched constant, still posts the event with an empty
        // name.
        String entryName = "";
        switch (entry) {
            case Detail_Activity:
                entryName = "web";
                break;
            case Profile_Activity:
                entryName = "prf";
                break;
            case Start_Activity:
                entryName = "stt";
                break;
            case CategroyEdit_Activity:
                entryName = "cate";
                break;
            // Unkown falls through to default on purpose and keeps the empty name.
            case Unkown:
            default:
                break;
        }

        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_ENTER_NEWS_LIST, entryName));
    }

    /**
     * stayTime is the only value attached.
     */
    public static void reportLeaveNewsList(int stayTime) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_LEAVE_NEWS_LIST, stayTime));
    }

    /**
     * webStartType must be non-null, because its ordinal is added to the item params.
     */
    public static void reportStartComment(OneNewsInfo newsInfo, LaunchUtils.WebStartType webStartType) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_START_COMMENT)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo)
                        .setAbout(webStartType.ordinal()).getParams()));
    }

    /**
     * result precedes extra; the item fields go in params.
     */
    public static void reportCompleteComment(String result, String extra, OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_COMPLETE_COMMENT, result, extra)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * Same shape as reportStartComment with a different event type.
     */
    public static void reportJumpToComment(OneNewsInfo newsInfo, LaunchUtils.WebStartType webStartType) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_JUMP_TO_COMMENT)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo)
                        .setAbout(webStartType.ordinal()).getParams()));
    }

    /**
     * Positional order is scrollFrom, scrollTo, scrollMax, pageHeight, screenHeight, duration; the
     * start type's ordinal is added to the params.
     */
    public static void reportArticleScroll(OneNewsInfo newsInfo, LaunchUtils.WebStartType webStartType,
                                           int scrollFrom, int scrollTo, int scrollMax,
                                           int pageHeight, int screenHeight, int duration) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_ARTICLE_SCROLL, scrollFrom, scrollTo,
                scrollMax, pageHeight, screenHeight, duration)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo)
                        .setAbout(webStartType.ordinal()).getParams()));
    }

    /**
     * The boolean is sent as 1 for success and 0 for failure.
     */
    public static void reportShareResult(boolean result) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SHARE_RESULT, result ? 1 : 0));
    }

    /**
     * Sends seven values: source, then five timings (request, receive, connect, cache, first
     * data), then success as 1 or 0.
     */
    public static void reportRequestNewsList(ExtendedRequestRecord record) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_REQUEST_NEWS_LIST, record.source, record.requestTime,
                record.receiveDataTime, record.connectTime, record.cacheTime, record.firstDataTime,
                record.success ? 1 : 0));
    }

    /**
     * Like reportRequestNewsList but without a cache time, so it sends six values.
     */
    public static void reportRequestNewsContent(NewsContentLoadResult requestInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_REQUEST_NEWS_CONTENT, requestInfo.source,
                requestInfo.requestTime, requestInfo.receiveDataTime, requestInfo.connectTime,
                requestInfo.firstDataTime, requestInfo.success ? 1 : 0));
    }

    public static void reportPushDialogShow() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_PUSH_DIALOG_SHOW));
    }

    /**
     * A constant 0 is sent ahead of the three caller-supplied ints.
     */
    public static void reportPushDialogAction(int isYes, int isOn, int curState) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_PUSH_DIALOG_ACTION, 0, isYes, isOn, curState));
    }

    /**
     * data is posted as given.
     */
    public static void reportSensorData(String data) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SENSOR_DATA, data));
    }

    /**
     * data is posted as given.
     */
    public static void reportScrollPosition(String data) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SCROLL_POSITION, data));
    }

    public static void reportToutiaoListData(String data, boolean isUpdate) {
        // The full payload is logged before posting, so large payloads also go to the debug log.
        Logger2.d(TAG, String.format("pingToutiaoListData: %s", data));
        // Uses the leading-true constructor, followed by data and the mode word "update" or
        // "loadmore".
        EventHub.getInstance().post(new PbiEvent(true, PbiEventType.PBI_APP_TOUTIAO_LIST_DATA, data, isUpdate ? "update" : "loadmore"));
    }

    public static void reportAppInitOk() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_INIT_OK));
    }

    /**
     * Both strings are URL-encoded as UTF-8 before posting, so free text cannot break the event's
     * encoding.
     */
    public static void reportFeedBack(String email, String content) {
        String encodedEmail = StringUtils.urlEncode(email, "utf-8");
        String encodedContent = StringUtils.urlEncode(content, "utf-8");
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_FEED_BACK, encodedEmail, encodedContent));
    }

    /**
     * tag precedes content; the item fields go in params.
     */
    public static void reportBanNews(OneNewsInfo newsInfo, String tag, String content) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_BAN_NEWS, tag, content)
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportJdShopping() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_JD_SHOPPING));
    }

    public static void reportAboutPage() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ABOUT_PAGE));
    }

    /**
     * Same shape as reportPushStateChange: "on" or "off" plus epoch ms as a string.
     */
    public static void reportTopNotifyState(boolean isOn) {
        String state = isOn ? "on" : "off";
        String now = String.valueOf(new Date().getTime());
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_TOP_NOTIFY_STATE, state, now));
    }

    /**
     * The int is passed through unchanged, with no mapping here.
     */
    public static void reportSwitchNightMode(int isDayMode) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SWITCH_NIGHT_MODE, isDayMode));
    }

    public static void reportSavePicture() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_SAVE_PICTURE));
    }

    /**
     * Both strings are URL-encoded as UTF-8 before posting.
     */
    public static void reportTopNotifyClick(String channel, String title) {
        String encodedChannel = StringUtils.urlEncode(channel, "utf-8");
        String encodedTitle = StringUtils.urlEncode(title, "utf-8");
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_TOP_NOTIFY_CLICK, encodedChannel, encodedTitle));
    }

    /**
     * The ordinal is sent: DetailPage is 0 and DetailTagArea is 1.
     */
    public enum TagClickArea {
        DetailPage,
        DetailTagArea
    }

    /**
     * area must be non-null; its ordinal precedes tagWord.
     */
    public static void reportClickTag(TagClickArea area, String tagWord, OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_TAG, area.ordinal(), tagWord).withParams(new ReportParamsBuilder()
                .fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * The ordinal is sent: ClickChannel is 0 and ClickNews is 1.
     */
    public enum TagSearchAction {
        ClickChannel,
        ClickNews,
    }

    /**
     * The action ordinal precedes serviceId, and isVideo goes into the builder through setToutiao.
     */
    public static void reportTagSearchPageAction(TagSearchAction searchAction, String serviceId, boolean isVideo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_TAG_SEARCH_PAGE_ACTION, searchAction.ordinal(), serviceId)
                .withParams(new ReportParamsBuilder().setToutiao(isVideo).getParams()));
    }

    public static void reportActivated(String channel) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_ACTIVITED, channel));
    }

    /**
     * Uses the leading-true constructor, as reportRunningAppList does.
     */
    public static void reportAppList(String appList) {
        EventHub.getInstance().post(new PbiEvent(true, PbiEventType.PBI_APP_LIST, appList));
    }

    public static void reportRunningAppList(String appList) {
        EventHub.getInstance().post(new PbiEvent(true, PbiEventType.PBI_RUNNING_APP_LIST, appList));
    }

    /**
     * The ordinal is sent: MoreJoke is 0 and MoreGif is 1.
     */
    public enum MoreContentType {
        MoreJoke,
        MoreGif
    }

    public static void reportClickMoreGifOrJoke(MoreContentType type, OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_MORE_GIF_OR_JOKE, type.ordinal())
                .withParams(new ReportParamsBuilder().fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportClickRefreshRbBtn() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_REFRESH_RB_BTN));
    }

    /**
     * The ordinal is sent, from Show = 0 to Dismiss = 2.
     */
    public enum RefreshTipState {
        Show,
        Click,
        Dismiss
    }

    public static void reportNewsRefreshTip(RefreshTipState state) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_NEWS_REFRESH_TIP, state.ordinal()));
    }

    /**
     * The ordinal is sent, so ClickLogout reports as 6; new constants must go at the end to keep
     * earlier values stable.
     */
    public enum LoginAction {
        ClickLogin,
        ClickLoginQQ,
        ClickLoginWeixin,
        ClickLoginWeibo,
        ClickLoginPhone,

        LoginResult,

        // logout
        ClickLogout
    }

    /**
     * action must be non-null; its ordinal precedes extraInfo.
     */
    public static void reportLogAction(LoginAction action, String extraInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_LOG_ACTION, action.ordinal(), extraInfo));
    }

    public static void reportClickReadHisAndFav() {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_CLICK_READ_HIS_AND_FAV));
    }

    /**
     * Same event type as reportClickReadHisAndFav, with newsCount as an added value.
     */
    public static void reportClickReadHisAndFavWithCount(int newsCount) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_APP_CLICK_READ_HIS_AND_FAV, newsCount));
    }

    public static void reportReactiveApp() {
        // The interval is read from cloud config on each call, so the report carries the value
        // current at that moment.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_REACTIVE_APP, CloudConfig.getLong(ConfigKey.REACTIVIE_INTERVAL)));
    }

    /**
     * The four click reports that follow share this shape and differ only in event type.
     */
    public static void reportClickRelativeNews(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_RALATIVE_NEWS).withParams(new ReportParamsBuilder()
                .fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportClickCommentItem(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_COMMENT_ITEM).withParams(new ReportParamsBuilder()
                .fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportClickShareAllBtn(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_SHARE_ALL_BTN).withParams(new ReportParamsBuilder()
                .fromNewsInfo(newsInfo).getParams()));
    }

    public static void reportClickMoreBtn(OneNewsInfo newsInfo) {
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_CLICK_MORE_BTN).withParams(new ReportParamsBuilder()
                .fromNewsInfo(newsInfo).getParams()));
    }

    /**
     * The ordinal is sent, from NotClick = 0 to ClickNotificationActionButton = 3.
     */
    public enum ClickType {
        NotClick,
        ClickItem,
        ClickActionButton,
        ClickNotificationActionButton
    }

    /**
     * Compared by ordinal in the commercial methods: Show_In_List_Pinged is 0 and
     * Hide_In_List_Pinged is 1, and any stored value of 0 or more blocks a repeat list-show
     * report.
     */
    public enum PingState {
        Show_In_List_Pinged,
        Hide_In_List_Pinged
    }

    /**
     * The ordinal is sent, so Show_In_List reports as 2; the list-show rule above keys on this
     * constant by name.
     */
    public enum CommercialEventType {
        Unknown,
        Get,
        Show_In_List,
        Hide_In_List,
        Click_Download,
        Click_Cancel,
        Auto_Install,
        Click_Install,
        Click_Launch,
        NotShow_Already_Installed,
        Click_Page,
        Click_Phone,
        Click_Skip,
        Click_Screen_ad,
        Show_In_Screen,
        Click_Open,
    }

    // The forms other screens call these reports by.

    public static void reportDetailLoad(boolean isVideo, String url, int result) {
        // Same event and arguments as reportGetContentResult.
        reportGetContentResult(isVideo, url, result);
    }

    public static void reportCommentViewBegin(OneNewsInfo newsInfo) {
        // Posts the comment-view start event.
        reportCommentViewStart(newsInfo);
    }

    public static void reportArticleStart(OneNewsInfo newsInfo) {
        // Also posts the comment-view start event, not a separate article event.
        reportCommentViewStart(newsInfo);
    }

    public static void reportReplyPageShow(OneNewsInfo newsInfo) {
        // A third route into the comment-view start event.
        reportCommentViewStart(newsInfo);
    }

    public static void reportReadDuration(Date orgTime, OneNewsInfo newsInfo) {
        // Posts the comment-view end event, with the same null-orgTime rule.
        reportCommentViewEnd(orgTime, newsInfo);
    }

    public static void reportReplyPageStay(Date orgTime, OneNewsInfo newsInfo) {
        // Same comment-view end event as reportReadDuration.
        reportCommentViewEnd(orgTime, newsInfo);
    }

    public static void reportReplyFailed(int reason, String message) {
        // message fills the userToken slot of the post-comment failure event.
        reportPostCommentFail(reason, message);
    }

    public static void reportReplySuccess(String result, String extra, OneNewsInfo newsInfo) {
        // Posts the complete-comment event with the same argument order.
        reportCompleteComment(result, extra, newsInfo);
    }

    public static void reportToutiaoCommercialEvent(CommercialEventType type, ClickType clickType, OneNewsInfo newsInfo) {
        // Goes through the one-shot list-show rule of reportCommercialTtEvent.
        reportCommercialTtEvent(type, clickType, newsInfo);
    }

    /**
     * Differs from the six-argument reportCommercialEvent by its parameter list; this one reads
     * everything from newsInfo and can send the show-url request.
     */
    public static void reportCommercialEvent(CommercialEventType type, ClickType clickType, OneNewsInfo newsInfo) {
        reportCommercialEventWithInfo(type, clickType, newsInfo);
    }

    public static void reportFontSizeDialogShown() {
        // Posts the font-size dialog show event.
        reportFontSizeDlgShow();
    }

    public static void reportFontSize(int prev, int cur) {
        // prev and cur keep their order.
        reportFontSizeChange(prev, cur);
    }

    public static void reportAppApproved(OneNewsInfo newsInfo) {
        // Posts the article-approved event.
        reportArticleApproved(newsInfo);
    }

    public static void reportScrollDepth(OneNewsInfo newsInfo, LaunchUtils.WebStartType webStartType,
                                         int scrollFrom, int scrollTo, int scrollMax,
                                         int pageHeight, int screenHeight, int duration) {
        // Arguments pass through in the same order.
        reportArticleScroll(newsInfo, webStartType, scrollFrom, scrollTo, scrollMax, pageHeight, screenHeight, duration);
    }

    public static void reportComplaint(String url, String title, String desc, String content, OneNewsInfo newsInfo) {
        // Posts the article tip-off event; the strings stay unencoded.
        reportArticleTipOff(url, title, desc, content, newsInfo);
    }

    public static void reportTopNewsAction(String channel, String title) {
        // Both strings are URL-encoded by reportTopNotifyClick.
        reportTopNotifyClick(channel, title);
    }

    public static void reportNoOpB(String data) {
        // The target method has an empty body, so this call posts nothing.
        reportIgnoredEvent(data);
    }

    /** A dislike from the feedback panel: the user as category, the reasons as rs. */
    public static void reportUnlike(OneNewsInfo newsInfo, String userId, String reasons) {
        // userId fills the tag slot and reasons the content slot of the ban-news event.
        reportBanNews(newsInfo, userId, reasons);
    }

    /** The device token the Umeng push service registered. */
    public static void reportPushToken(String token) {
        // The token is posted as the only value, unencoded.
        EventHub.getInstance().post(new PbiEvent(PbiEventType.PBI_UMENG_PUSH_ID, token));
    }
}
