/*
 * Drives UpdateManager end to end against a local NewsServer, started once per class and offering
 * version 9.9.9 from a temp file of known bytes. checkForUpdate and startUpdate answer
 * asynchronously, so their callbacks append strings to events, and waitFor pumps the main looper
 * until an expected entry appears. check must run before update in each test, because update
 * passes on the offer that check stored. The tests cover which client version is offered the
 * upgrade, downloading the package once and then reusing it, and the notification's install,
 * cancel and close commands as run by NotificationCmdActivity.
 */
package com.evrovan.toptennews.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.toptennews.common.net.download.task.DownloadCallback;
import com.evrovan.toptennews.common.net.download.task.DownloadItem;
import com.evrovan.toptennews.main.SeNewsApplication;
import com.evrovan.toptennews.notification.NotificationCmd;
import com.evrovan.toptennews.notification.NotificationCmdActivity;
import com.evrovan.toptennews.net.entity.DownloadUrlInfo;
import com.evrovan.toptennews.net.update.UpdateCallbacks;
import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.utils.CommonUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.newsserver.NewsServer;

/**
 * The app's upgrade against the stand-in's upgrade service: only an older client is offered the
 * new version, its package is downloaded once and reused, and a closed update downloads nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpdateManagerTest {
    /**
     * Bytes the server serves as the package: tests compare the downloaded file with them and use
     * their length to tell when a download has fully arrived.
     */
    private static final byte[] APK = "placeholder package 9.9.9".getBytes();
    private static NewsServer server;
    /**
     * Callback results in arrival order; steps that assert on them clear the list first.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onSuccess and passed to startUpdate; check does not reset it, so it keeps any earlier
     * offer when no new one comes.
     */
    private DownloadUrlInfo offered;
    /**
     * Last update notification seen during onProgress, kept so its cancel and close actions can be
     * tapped after the notification has changed to the install one.
     */
    private Notification progress;

    @BeforeClass
    public static void startServer() throws Exception {
        File apk = File.createTempFile("upgrade", ".apk");
        Files.write(apk.toPath(), APK);
        // Port 0 lets the server take a free port; the upgrade argument joins its fields with
        // colons, carrying the version 9.9.9 and the package path.
        server = NewsServer.start(0, "stubs/newsserver", "--upgrade", "2:9.9.9:" + apk.getAbsolutePath());
        // Points requests at the server's chosen port so the app's update check reaches it.
        NewsServer.useAsProxy(server.port(), "stubs/newsserver");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Both classes get the Robolectric application before each test, so code that reads the
        // context through either one finds it.
        CommonUtils.setContext(RuntimeEnvironment.getApplication());
        SeNewsApplication.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), running queued main-looper work on
     * each pass so posted callbacks can fire; on timeout it fails and lists what did arrive.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    /**
     * Clears events, asks for an update as the given client version and waits for onComplete,
     * which arrives whether or not an upgrade is offered; onError adds an entry but does not end
     * the wait.
     */
    private void check(String version) throws InterruptedException {
        events.clear();
        UpdateManager.getInstance().checkForUpdate(new UpdateCallbacks.UpdateCallback() {
            @Override
            public void onSuccess(DownloadUrlInfo info) {
                offered = info;
            }

            @Override
            public void onComplete() {
                events.add("checked");
            }

            @Override
            public void onError(Throwable e) {
                events.add("error " + e);
            }
        }, true, version);
        waitFor("checked");
    }

    /**
     * Starts a download of the offered package; as the later test shows, redownload false reuses a
     * file already present, and userConfirmed false is refused once the update has been closed.
     */
    private void update(boolean userConfirmed, boolean redownload) {
        UpdateManager.getInstance().startUpdate(userConfirmed, offered, redownload, new DownloadCallback() {
            @Override
            public void onProgress(String path, int finished, int max) {
                // Looks up the update notification by R.id.notification_update_id on every
                // progress step, keeping the latest copy.
                progress = shadowOf(notifications()).getNotification(R.id.notification_update_id);
            }

            @Override
            public void onFinished(String path, boolean downloaded) {
                events.add("finished " + downloaded);
            }

            @Override
            public void onError(String url) {
                events.add("error " + url);
            }

            @Override
            public void onDownloaded(String md5, String filePath, String pkgName) {
                events.add("downloaded " + filePath);
            }
        }, DownloadItem.UpgradeSource.UpgradeSelf);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps a notification's command: NotificationCmdActivity runs it (what is posted to the main thread waits). */
    private static void tap(android.app.PendingIntent command, NotificationCmd expected) {
        Intent intent = shadowOf(command).getSavedIntent();
        assertEquals(NotificationCmdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getSerializableExtra("NOTIFICATION_CMD"));
        Robolectric.buildActivity(NotificationCmdActivity.class, intent).create();
    }

    @Test
    public void theUpdateShowsItsProgressNotificationWhoseCommandsReachTheDownload() throws Exception {
        // An older client is offered 9.9.9, and update(true, true) fetches it fresh.
        check("1.0");
        update(true, true);
        waitFor("finished true");
        // The file name is the offered apk name toptenlite-9.9.9 plus .apk, inside
        // DownloadManager's directory.
        File target = new File(com.evrovan.toptennews.net.download.DownloadManager.downloadDir, "toptenlite-9.9.9.apk");
        // After the download finishes, the notification's content intent holds the install
        // command, and running it starts ACTION_VIEW on the downloaded file's path.
        tap(shadowOf(notifications()).getNotification(R.id.notification_update_id).contentIntent, NotificationCmd.cmd_install_pkg);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(target.getAbsolutePath(), installer.getData().getPath());

        // the progress notification's cancel stops a running download with its notification and file
        Notification.Action[] actions = progress.actions;
        // Index 0 holds the cancel command and index 1 the close command, matching the commands
        // tap checks below.
        assertEquals(2, actions.length);
        events.clear();
        update(true, true);
        // Cancelling a running download reports finished false at once and removes the
        // notification straight away.
        tap(actions[0].actionIntent, NotificationCmd.cmd_cancle_download);
        assertEquals("[finished false]", events.toString());
        assertNull(shadowOf(notifications()).getNotification(R.id.notification_update_id));
        // The partial file can disappear a little later than the callback, so the loop waits up to
        // about a second for it.
        for (int i = 0; i < 40 && target.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(target.exists());
        // No further callback arrives from the cancelled download while the file is removed.
        assertEquals("[finished false]", events.toString());
        // its close closes the update: nothing downloads until the user asks
        tap(actions[1].actionIntent, NotificationCmd.cmd_close_update);
        events.clear();
        // After close, an unconfirmed start produces nothing at all, not even a finished callback.
        update(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        // cancelled once its bytes are in, then confirmed again: its late result leaves the new download alone
        update(true, true);
        for (int i = 0; i < 200 && target.length() < APK.length; i++) {
            Thread.sleep(25);
        }
        tap(actions[0].actionIntent, NotificationCmd.cmd_cancle_download);
        // A new confirmed download started right after the cancel is not disturbed by the old
        // one's late result: only the cancel's finished false is recorded, and the second cancel
        // adds its own.
        update(true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finished false]", events.toString());
        tap(actions[0].actionIntent, NotificationCmd.cmd_cancle_download);
        assertEquals("[finished false, finished false]", events.toString());
    }

    @Test
    public void onlyAnOlderVersionIsOfferedTheUpgrade() throws Exception {
        // A client already at the server's version gets no offer, so offered stays null.
        check("9.9.9");
        assertNull(offered);
        check("1.0");
        assertNotNull(offered);
        assertEquals("toptenlite-9.9.9", offered.getApkName());
        // The offered changelog mentions the new version string.
        assertTrue(offered.getChangeLog().contains("9.9.9"));
    }

    @Test
    public void packageIsDownloadedOnceAndAClosedUpdateStaysClosed() throws Exception {
        check("1.0");
        File target = new File(com.evrovan.toptennews.net.download.DownloadManager.downloadDir, "toptenlite-9.9.9.apk");
        // Deleted so that the first update has to fetch the package.
        target.delete();

        update(false, true);
        waitFor("finished true");
        assertTrue(events.contains("downloaded " + target.getAbsolutePath()));
        assertArrayEquals(APK, Files.readAllBytes(target.toPath()));

        events.clear();
        long modified = target.lastModified();
        // With redownload false the existing file is reused: finished true is recorded without
        // waiting, and the modification time is unchanged.
        update(false, false);
        assertTrue(events.contains("finished true"));
        assertEquals(modified, target.lastModified());

        events.clear();
        // Once closeUpdate runs, an unconfirmed request yields no callbacks, while a confirmed one
        // still finishes with the file already on disk.
        UpdateManager.getInstance().closeUpdate();
        update(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        update(true, false);
        assertTrue(events.contains("finished true"));
    }
}
