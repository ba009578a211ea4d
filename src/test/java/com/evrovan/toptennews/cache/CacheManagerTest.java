/*
 * Checks CacheManager's size calculation and clearing against real files in the app's internal and
 * external cache folders. setUp brings up SoLoader test mode, Fresco and CommonUtils, and
 * registers the test on the default EventBus. The PositionTime events that CacheManager posts
 * therefore land in events, and tearDown undoes the setup in reverse order. Sizes are compared
 * against a starting value, because the folders may not be empty.
 */
package com.evrovan.toptennews.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrovan.toptennews.model.PositionTime;
import com.evrovan.toptennews.utils.CommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The profile page's cache row: size of the cache folders, and clearing them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CacheManagerTest {
    /**
     * As the assertions read them, position marks the kind of result (0 measured, 1 cleared) and
     * timeMillis carries a byte count.
     */
    private final List<PositionTime> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PositionTime event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // SoLoader's test mode is set before Fresco.initialize, so Fresco can start under
        // Robolectric.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CommonUtils.init(RuntimeEnvironment.getApplication());
        // Needs the @Subscribe method onEvent; EventBus refuses to register an object without
        // subscriber methods.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregisters first so no event reaches this object after its test. Then Fresco is shut
        // down and SoLoader reset, so the next test can initialize them again.
        EventBus.getDefault().unregister(this);
        Fresco.shutDown();
        SoLoader.deinitForTest();
    }

    /**
     * Creates the folder if needed and writes that many zero bytes, so the file's length is
     * exactly bytes.
     */
    private static File write(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Test
    public void sizeCountsNestedFilesAndClearEmptiesTheFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Baseline taken first, because earlier setup may already have left files in the cache
        // folders.
        long before = CacheManager.getCacheSize();
        File a = write(app.getCacheDir(), "a.bin", 1000);
        File b = write(new File(app.getCacheDir(), "images/v2"), "b.bin", 500);
        File c = write(app.getExternalCacheDir(), "c.bin", 24);

        // 1000 + 500 + 24 = 1524. The nested images/v2 file is counted, and so is the external
        // cache folder.
        assertEquals(before + 1524, CacheManager.getCacheSize());
        // Measuring is also expected to post an event with position 0 that carries the same total
        // in timeMillis.
        PositionTime measured = events.get(events.size() - 1);
        assertEquals(0, measured.position);
        assertEquals(before + 1524, measured.timeMillis);

        // Clearing must delete the files, including the nested one, but keep the cache folder
        // itself. It then posts position 1 with size 0.
        CacheManager.clearCache();
        assertFalse(a.exists() || b.exists() || c.exists());
        assertTrue(app.getCacheDir().exists());
        PositionTime cleared = events.get(events.size() - 1);
        assertEquals(1, cleared.position);
        assertEquals(0, cleared.timeMillis);
    }
}
