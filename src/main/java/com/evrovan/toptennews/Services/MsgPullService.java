/*
 * Polls a server for push, top-news and window messages and shows the results as notifications,
 * popups or forwarded push payloads. A Timer posts PullEvent through EventBus, and onDldPushNews
 * throttles these and starts a request. PullMessageHandler parses the response and posts
 * WindowMsgEvent, TopNewsEvent or PushMsgEvent back to the main-thread subscribers here. The
 * ongoing top-news notification's buttons send PendingIntents back to onStartCommand, carrying the
 * title list and current index as extras. The service registers with EventBus in onCreate, before
 * any timer can post, and onDestroy unregisters it and cancels both timers.
 */
package com.evrovan.toptennews.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;
import android.widget.RemoteViews;

import com.evrovan.toptenlite.R;
import com.evrovan.toptenlite.push.PushReceiveService;
import com.evrovan.toptennews.common.network.request.RequestExecutor;
import com.evrovan.toptennews.base.request.ApiRequestBuilder;
import com.evrovan.toptennews.cloudconfig.CloudConfig;
import com.evrovan.toptennews.cloudconfig.CloudConfigKey;
import com.evrovan.toptennews.common.ui.window.WindowCustom;
import com.evrovan.toptennews.desktopwindow.DesktopPopupWindow;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.notification.NotificationHelper;
import com.evrovan.toptennews.push.PushHelper;
import com.evrovan.toptennews.push.PushMsgData;
import com.evrovan.toptennews.stat.AnalyticsReporter;
import com.evrovan.toptennews.utils.CommonUtils;
import com.evrovan.toptennews.utils.LaunchUtils;
import com.evrovan.toptennews.utils.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgPullService extends Service {

    private final static String TAG = MsgPullService.class.getSimpleName();

    /**
     * Set by startPulling and read and cleared on the main thread in onDldPushNews, so the first
     * tick after a start skips the 600-second throttle.
     */
    private volatile boolean forcePull;
    /**
     * Holds the latest window message that has not been shown yet. A newer event replaces one that
     * is still unshown, and showPopupWindow clears it once displayed.
     */
    private WindowMsgEvent pendingWindowMsg;

    /**
     * Posted by PullMessageHandler; the ratio defaults to 1.0 when the response omits it.
     */
    public static class WindowMsgEvent {
        public PushMsgData msgData;
        public float mRatio;
        public String mUrl;
        public WindowMsgEvent(PushMsgData data, float ratio, String url){
            mRatio = ratio;
            msgData = data;
            mUrl = url;
        }
    }

    /**
     * Posted from the screen-wait timer thread so the popup is created on the main thread.
     */
    private static class WindowShowEvent{}

    /**
     * Holds at most ten titles (the handler caps them) plus the starting index taken from
     * "top_index".
     */
    public static class TopNewsEvent {
        public List<String> topNewsTitles;
        public int mIndex;
    }

    /**
     * Carries the raw "push_news" JSON string, which is forwarded unchanged to PushReceiveService.
     */
    public static class PushMsgEvent {
        public String payload;
    }

    /**
     * Posted from the pull timer's thread and delivered on the main thread.
     */
    private static class PullEvent {

    }

    /**
     * Volatile because both the timer thread and the main thread write it.
     */
    private volatile Timer screenWaitTimer;
    private ScreenStateReceiver screenReceiver;

    /**
     * Indexed by list position in the first layout; the handler's ten-title cap keeps the index
     * within 0..9.
     */
    private static final int[] topNewsIcons = new int[]{
            R.drawable.top_1, R.drawable.top_2, R.drawable.top_3, R.drawable.top_4, R.drawable.top_5,
            R.drawable.top_6, R.drawable.top_7, R.drawable.top_8, R.drawable.top_9, R.drawable.top_10
    };

    /**
     * Non-null exactly while polling is active; startPulling and stopPulling use it as the on/off
     * flag.
     */
    Timer pullTimer;
    /**
     * Cached so later updates only change text and click actions; setTopNewsEnabled(false) nulls
     * both so the next show rebuilds them.
     */
    Notification topNotification = null;
    NotificationManager notificationManager = null;
    DesktopPopupWindow popupWindow = null;
    private int topNewsColor;
    /**
     * 1 selects the second layout; any other value, including 0 before startPulling has read it,
     * selects the first.
     */
    private int topNotificationStyle;

    @Override
    public void onCreate() {
        super.onCreate();
        topNewsColor = CommonUtils.getTopNewsColors(this)[0];
        // Must come before any PullEvent is posted, or those events would have no subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further events from arriving while teardown runs.
        EventBus.getDefault().unregister(this);
        stopPulling();
        // Reads the volatile field once so the null check and the cancel act on the same timer.
        Timer waitTimer = screenWaitTimer;
        if (waitTimer != null) {
            waitTimer.cancel();
            screenWaitTimer = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        unregisterScreenReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Defaults to START_STICKY so the system recreates the service; only the stop action
        // returns START_NOT_STICKY, and null or unknown actions keep the default.
        int ret = START_STICKY;
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.evrovan.toptenlite.pullservice.start":
                        startPulling();
                        break;
                    case "com.evrovan.toptenlite.pullservice.stop":
                        stopPulling();
                        ret = START_NOT_STICKY;
                        break;
                    case "com.evrovan.toptenlite.pullservice.topnews.open":
                        openTopNewsFromIntent(intent);
                        break;
                    case "com.evrovan.toptenlite.pullservice.topnews.refresh":
                        AnalyticsReporter.reportTopNewsAction("refresh", "");
                        refreshTopNews(intent);
                        break;
                    case "com.evrovan.toptenlite.pullservice.topnews.setting":
                        AnalyticsReporter.reportTopNewsAction("setting", "");
                        openTopNewsSettings();
                        break;
                    case "com.evrovan.toptenlite.pullservice.topnews.enable":
                        setTopNewsEnabled(true);
                        break;
                    case "com.evrovan.toptenlite.pullservice.topnews.disable":
                        setTopNewsEnabled(false);
                        break;
                    case "com.evrovan.toptenlite.pullservice.topnews.start":
                        openTopNewsStart();
                        break;
                }
            }
        }
        return ret;
    }

    private void openTopNewsStart() {
        CommonUtils.openTopNews(this);
    }

    /**
     * Enabling requests a top-news-only pull at once, bypassing the timer and the throttle.
     * Disabling cancels the notification and drops the cache so a later show builds it again.
     */
    private void setTopNewsEnabled(boolean enabled) {
        if (enabled) {
            pullMessages(true);
        } else {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(R.id.notification_top_news_id);
            }
            this.notificationManager = null;
            topNotification = null;
        }
    }

    /**
     * Does nothing while already polling. The first tick runs immediately (delay 0) and then every
     * 1,800,000 ms (30 × 60 × 1000), and forcePull makes that first tick pull.
     */
    protected void startPulling() {
        if (pullTimer == null) {
            pullTimer = new Timer();
            forcePull = true;
            pullTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PullEvent());
                }
            }, 0, getPullIntervalSeconds() * 1000);
            topNotificationStyle = CloudConfig.getInt(CloudConfigKey.TopNotificationType);
        }
    }

    /**
     * Throttles by a seconds timestamp stored in ConfigManager, so the limit holds across
     * restarts. Example: stored 1000, now 1400 gives 400 < 600, so it returns unless forced; at
     * 1700 it pulls and stores 1700.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDldPushNews(PullEvent event) {
        int lastPullMsg = ConfigManager.getInstance().getInt(ConfigManager.ConfigKey.Conf_LastPullMsg);
        int now = (int) (System.currentTimeMillis() / 1000);
        if (now - lastPullMsg < 600L
                && !forcePull) {
            return;
        }
        forcePull = false;
        ConfigManager.getInstance().setInt(ConfigManager.ConfigKey.Conf_LastPullMsg, now);
        pullMessages(false);
    }

    int getPullIntervalSeconds() {
        return 30 * 60;
    }

    /**
     * Type "t" asks for top news only and "tp" for everything. The stored last window index and
     * open timestamp go with the request, and a fresh PullMessageHandler per request starts with
     * empty fields.
     */
    private void pullMessages(boolean topNewsOnly) {
        final String type = topNewsOnly ? "t" : "tp";
        long lastWindowMsgIndex = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_Last_Window_Msg_Index);
        long latestOpenTimestamp = ConfigManager.getInstance().getLong(ConfigManager.ConfigKey.Conf_Latest_Open_Timestamp);
        ApiRequestBuilder request = new ApiRequestBuilder().fillPushParams(SeNewsApplication.getContext(), lastWindowMsgIndex, latestOpenTimestamp, type);
        new RequestExecutor(request, new PullMessageHandler()).execute();
    }

    protected void stopPulling() {
        if (pullTimer != null) {
            pullTimer.cancel();
            pullTimer = null;
        }
    }

    private void openTopNewsFromIntent(Intent intent) {
        if (intent != null) {
            ArrayList<PushMsgData> dataList = intent.getParcelableArrayListExtra("PushMsgDataList");
            int index = intent.getIntExtra("PushMsgDataIndex", 0);
            openTopNews(dataList, index);
        }
    }

    /**
     * An out-of-range index falls back to 0. After the page opens, the notification advances to
     * the next title, so the clicked headline is replaced.
     */
    private void openTopNews(ArrayList<PushMsgData> dataList, int index) {
        if (dataList != null) {
            if (index < 0 || index >= dataList.size()) {
                index = 0;
            }
            PushMsgData msgData = dataList.get(index);
            LaunchUtils.openWebPage(this, msgData.getUrl(), LaunchUtils.WebStartType.FromTopPush);
            showNextTopNews(dataList, index);
            CommonUtils.refreshNewsStatus(this);
            AnalyticsReporter.reportTopNewsAction("news", msgData.getUrl());
        }
    }

    /**
     * Advances the notification by one title without opening anything; the list and index come
     * from the extras that setClickAction wrote.
     */
    private void refreshTopNews(Intent intent) {
        if (intent != null) {
            ArrayList<PushMsgData> dataList = intent.getParcelableArrayListExtra("PushMsgDataList");
            int index = intent.getIntExtra("PushMsgDataIndex", 0);
            if (dataList != null) {
                showNextTopNews(dataList, index);
            }
        }
    }

    /**
     * Wraps to the start: with ten titles, index 9 becomes 10 and then 0. With sendTicker false,
     * the cached notification is updated in place.
     */
    private void showNextTopNews(ArrayList<PushMsgData> dataList, int index) {
        if (dataList != null) {
            index ++;
            if (index >= dataList.size()) {
                index = 0;
            }
            showTopNewsAt(dataList, index, false);
        }
    }

    private void openTopNewsSettings() {
        LaunchUtils.startSettings(this);
        CommonUtils.refreshNewsStatus(this);
    }

    /**
     * Stores the event and reports its receipt. Below Lollipop it waits until the screen is on. On
     * Lollipop and later it shows the popup at once when canShowPopup returns false; otherwise it
     * registers the screen receiver once, which shows the popup on screen-off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void windowMsgEvent(WindowMsgEvent event) {
        if (event == null) {
            return;
        }
        pendingWindowMsg = event;
        PushHelper.reportPushResult(pendingWindowMsg.msgData, pendingWindowMsg.msgData.getUrl(),
                AnalyticsReporter.PushEvent.e_Receive, PushHelper.PushChannel.AppPull, 3);
        if (!isAndroidLollipopOrLater()) {
            waitForScreenOn();
        } else {
            if (!CommonUtils.canShowPopup(this)) {
                showPopupWindow();
            } else if (screenReceiver == null) {
                screenReceiver = new ScreenStateReceiver();
                registerScreenReceiver();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void windowPopShow(WindowShowEvent event) {
        if (event == null) {
            return;
        }
        if (pendingWindowMsg != null) {
            showPopupWindow();
        }
    }

    /**
     * Dismisses any visible popup before creating a new one. The listener clears the field only
     * for its own instance, so a late dismiss from an older popup cannot null a newer one.
     * Clearing pendingWindowMsg makes later triggers, such as another screen-off, do nothing until
     * a new message arrives.
     */
    private void showPopupWindow() {
        if (pendingWindowMsg != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = new DesktopPopupWindow(MsgPullService.this);
            popupWindow.setPushMsg(pendingWindowMsg);
            popupWindow.setOnDismissListener(new WindowCustom.OnDismissListener() {
                @Override
                public void onDismiss(WindowCustom custom) {
                    if (popupWindow == custom) {
                        popupWindow = null;
                    }
                }
            });
            popupWindow.show();
            PushHelper.reportPushResult(pendingWindowMsg.msgData, pendingWindowMsg.msgData.getUrl(),
                    AnalyticsReporter.PushEvent.e_Show, PushHelper.PushChannel.AppPull, 3);
            pendingWindowMsg = null;
        }
    }


    // Polls every two seconds until the screen is on, then shows the pending window message
    private void waitForScreenOn() {
        // Only one wait timer runs at a time; a message arriving meanwhile just replaces
        // pendingWindowMsg, and the newest one is shown.
        if (screenWaitTimer == null) {
            final Timer timer = new Timer();
            screenWaitTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. Cancelling from inside its own task stops further
                    // runs, and the identity check keeps it from clearing a timer set later.
                    if (CommonUtils.isScreenOn(MsgPullService.this)) {
                        EventBus.getDefault().post(new WindowShowEvent());
                        timer.cancel();
                        timer.purge();
                        if (screenWaitTimer == timer) {
                            screenWaitTimer = null;
                        }
                    }
                }
            }, 0, 2000);
        }
    }


    /**
     * Only ACTION_SCREEN_OFF triggers the popup; the other two registered actions are just stored
     * in the action field.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                }else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    showPopupWindow();
                }else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                }
            }
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topMsgEvent(TopNewsEvent event) {
        if (event == null) {
            return;
        }
        // Checks the setting again on the main thread, since it may have changed after the
        // handler's check.
        if (!ConfigManager.getInstance().getBoolean(ConfigManager.ConfigKey.Conf_Top_Notify)) {
            return;
        }
        ArrayList<PushMsgData> dataList = null;
        for (String title : event.topNewsTitles) {
            // Only non-null results are kept, so dataList stays null when every title is rejected,
            // and the method returns.
            PushMsgData data = PushMsgData.create(2, "", "", title);
            if (data != null) {
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                dataList.add(data);
            }
        }
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int index = event.mIndex;
        if (index < 0 || index >= dataList.size()) {
            index = 0;
        }
        AnalyticsReporter.reportTopNewsAction("show", "");
        // sendTicker true forces a rebuild and reposts the notification with the new ticker.
        showTopNewsAt(dataList, index, true);
    }

    /**
     * Builds a new notification when there is no cache or when sendTicker is set; otherwise it
     * reuses the cached contentView and changes only the title, badge and index-dependent click
     * actions.
     */
    private void showTopNewsAt(ArrayList<PushMsgData> dataList, int index, boolean sendTicker) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (index < 0 || index >= dataList.size()) {
            index = 0;
        }
        final int layoutId;
        if (topNotificationStyle == 1) {
            layoutId = R.layout.notification_top_news_layout2;
        } else {
            layoutId = R.layout.notification_top_news_layout;
        }
        String title = dataList.get(index).getTitle();
        if (topNotification == null || notificationManager == null || sendTicker) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (sendTicker) {
                // Cancelling first makes the notify below post the notification anew rather than
                // update the existing one.
                notificationManager.cancel(R.id.notification_top_news_id);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle("今日十大热门新闻");
            builder.setSmallIcon(NotificationHelper.getSmallIconRes());
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(title);
            builder.setPriority(Notification.PRIORITY_MAX);
            Intent startIntent = new Intent(this, MsgPullService.class);
            startIntent.setAction("com.evrovan.toptenlite.pullservice.topnews.start");
            // A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
            // cannot overwrite the extras of another PendingIntent built from a matching intent.
            PendingIntent pendingIntent = PendingIntent.getService(this, UUID.randomUUID().hashCode(),
                    startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            RemoteViews notificationView = new RemoteViews(getPackageName(), layoutId);
            builder.setContent(notificationView);
            topNotification = builder.build();
            // The ongoing flag keeps the notification from being swiped away.
            topNotification.flags |= Notification.FLAG_ONGOING_EVENT;

            notificationView.setInt(R.id.top_news_icon, "setColorFilter", topNewsColor);
            notificationView.setInt(R.id.news_refresh, "setColorFilter", topNewsColor);
            notificationView.setInt(R.id.news_setting, "setColorFilter", topNewsColor);
            if (layoutId == R.layout.notification_top_news_layout) {
                // Halves the alpha of the base color for the brief text, e.g. alpha 255 becomes
                // 127, with the RGB channels unchanged.
                notificationView.setTextColor(R.id.news_brief, Color.argb(Color.alpha(topNewsColor) / 2, Color.red(topNewsColor), Color.green(topNewsColor), Color.blue(topNewsColor)));
            } else if (layoutId == R.layout.notification_top_news_layout2) {
                notificationView.setTextColor(R.id.news_brief, topNewsColor);
            }
            // The settings button is bound only on a rebuild, because its action ignores the list
            // and index.
            setClickAction("com.evrovan.toptenlite.pullservice.topnews.setting", R.id.news_setting, dataList, index);
        }
        if (sendTicker) {
            topNotification.tickerText = title;
        }
        setClickAction("com.evrovan.toptenlite.pullservice.topnews.open", R.id.news_title_wrapper, dataList, index);
        setClickAction("com.evrovan.toptenlite.pullservice.topnews.refresh", R.id.news_refresh, dataList, index);

        topNotification.contentView.setTextViewText(R.id.news_brief, dataList.get(index).getTitle());
        if (layoutId == R.layout.notification_top_news_layout) {
            // Uses the icon at the title's position, e.g. index 2 gets the third icon.
            topNotification.contentView.setImageViewResource(R.id.news_icon, topNewsIcons[index]);
            topNotification.contentView.setInt(R.id.news_icon, "setColorFilter", topNewsColor);
        } else if (layoutId == R.layout.notification_top_news_layout2) {
            // Shows a 1-based rank, e.g. index 0 displays "TOP1".
            topNotification.contentView.setTextViewText(R.id.news_icon, "TOP" + (index + 1));
        }
        notificationManager.notify(R.id.notification_top_news_id, topNotification);
    }

    /**
     * Writes the list and index under the same extra keys that openTopNewsFromIntent and
     * refreshTopNews read. It needs topNotification to exist because it writes into its
     * contentView.
     */
    private void setClickAction(String action, int viewId, ArrayList<PushMsgData> dataList, int index) {
        Intent intent = new Intent(this, MsgPullService.class);
        intent.setAction(action);
        intent.putParcelableArrayListExtra("PushMsgDataList", dataList);
        intent.putExtra("PushMsgDataIndex", index);
        PendingIntent pending = PendingIntent.getService(MsgPullService.this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        topNotification.contentView.setOnClickPendingIntent(viewId, pending);
    }

    /**
     * Hands the payload to PushReceiveService as an incoming message, with the app id from the
     * credentials pair's first element and the AppPull channel's ordinal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushMsgEvent(PushMsgEvent event) {
        Intent intent = new Intent(this, PushReceiveService.class);
        intent.setAction("com.evrovan.pushservice.action.message.RECEIVE");
        Pair pair = PushHelper.getAppCredentials(this);
        intent.putExtra("payload", event.payload);
        intent.putExtra("app_id", (String) pair.first);
        intent.putExtra("message_id", "00000");
        intent.putExtra("PushChannel", PushHelper.PushChannel.AppPull.ordinal());
        startService(intent);
    }

    private static boolean isAndroidLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * The null check lets onDestroy call this even when the receiver was never registered.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }
}
