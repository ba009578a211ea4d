/*
 * Downloads from a local HttpServer through DownloadTask and waits for the FileDownloadEvent it
 * posts on the default EventBus, which onDownload collects into events. setUp starts a server with
 * one route serving a 20000-byte payload and one answering 404, then registers for events;
 * tearDown unregisters and stops the server. Each test hands its event object to the task, then
 * reads the state, result and error the task wrote into that same object.
 */
package com.evrovan.toptennews.common.net.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.toptennews.common.network.download.event.FileDownloadEvent;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final byte[] payload = new byte[20000];
    private final List<FileDownloadEvent> events = new ArrayList<>();

    @Subscribe
    public void onDownload(FileDownloadEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Fills the payload with i * 31 cut to a byte, a repeating non-constant pattern, so a
        // shifted or truncated file fails the byte comparison.
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, payload.length);
            exchange.getResponseBody().write(payload);
            exchange.close();
        });
        server.createContext("/gone.apk", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop(0);
    }

    /**
     * Polls for about five seconds at most, idling the main looper so an event delivered there
     * reaches onDownload; exactly one event must arrive.
     */
    private void awaitEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, events.size());
    }

    @Test
    public void downloadWritesTheFileAndAnnouncesIt() throws Exception {
        // The test does not create the downloads directory, so the task must write into a folder
        // that does not exist yet.
        File dir = new File(folder.getRoot(), "downloads");
        FileDownloadEvent event = new FileDownloadEvent(null, dir.getPath(), "app.apk", 7);
        new DownloadTask(base + "/app.apk", new File(dir, "app.apk"), event).start();
        awaitEvent();
        assertEquals(FileDownloadEvent.STATE_DONE, event.mState);
        assertEquals(FileDownloadEvent.RESULT_SUCCESS, event.resultCode);
        // On success mResult holds the written File, whose bytes must equal the served payload.
        File file = (File) event.mResult;
        assertArrayEquals(payload, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        File target = new File(folder.getRoot(), "gone.apk");
        FileDownloadEvent event = new FileDownloadEvent(null, folder.getRoot().getPath(), "gone.apk", 8);
        new DownloadTask(base + "/gone.apk", target, event).start();
        awaitEvent();
        assertEquals(FileDownloadEvent.STATE_FAILED, event.mState);
        // After the 404 the target path must not exist, so no partial or empty file is left
        // behind.
        assertFalse(target.exists());
        assertTrue(event.mError != null);
    }
}
