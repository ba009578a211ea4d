/*
 * Covers SogouMultiDexApplication in two ways. The static version rule is checked directly on
 * sample strings. Robolectric creates StartedApp before the second test runs, so that test only
 * inspects what the first start left behind: the hook flag and the stamp file in the files
 * directory.
 */
package com.evrovan.toptennews.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * The multidex application base: which VMs load every dex themselves, and that a first start
 * installs, records the dex stamp and then runs the app's own start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SogouMultiDexApplicationTest.StartedApp.class)
public class SogouMultiDexApplicationTest {

    public static class StartedApp extends SogouMultiDexApplication {
        /**
         * Stays false unless the base class reaches onMultiDexReady during start-up.
         */
        boolean ready;

        @Override
        protected void onMultiDexReady() {
            ready = true;
        }
    }

    @Test
    public void onlyVmVersion21AndLaterLoadAllDexFiles() {
        assertTrue(SogouMultiDexApplication.isMultiDexVm("2.1.0"));
        assertTrue(SogouMultiDexApplication.isMultiDexVm("3.0"));
        assertFalse(SogouMultiDexApplication.isMultiDexVm("1.6.0"));
        // 2.0.9 fails while 2.1.0 passes, so the minor number counts once the major is 2.
        assertFalse(SogouMultiDexApplication.isMultiDexVm("2.0.9"));
        // A string with a build suffix such as 17.0.9+9 is rejected even though its major number
        // is above 2, and null gives false rather than throwing.
        assertFalse(SogouMultiDexApplication.isMultiDexVm("17.0.9+9"));
        assertFalse(SogouMultiDexApplication.isMultiDexVm(null));
    }

    @Test
    public void firstStartRecordsTheStampAndRunsTheAppStartUp() throws Exception {
        StartedApp app = (StartedApp) RuntimeEnvironment.getApplication();
        assertTrue(app.ready);
        File stamp = new File(app.getFilesDir(), "dexstamp");
        assertTrue(stamp.exists());
        // The stamp is an int version code followed by a long modification time of the package
        // file, so the reads must come in that order to line up with the bytes.
        try (DataInputStream in = new DataInputStream(new FileInputStream(stamp))) {
            assertEquals(SogouMultiDexApplication.getAppVersionCode(app), in.readInt());
            assertEquals(new File(app.getPackageResourcePath()).lastModified(), in.readLong());
        }
    }
}
