/*
 * Shows a splash screen while MultiDex is installed off the main thread, then closes itself. On
 * first creation, onCreate reads the file path from the "dexlock_path" extra and starts an
 * AsyncTask. The task installs MultiDex on the application context, deletes that file if it exists
 * and saves the dex stamp. It then posts finishRunnable with a 5000 ms delay. A recreated instance
 * finishes at once instead of loading again. The back key is ignored, and onDestroy sets
 * mDestroyed and drops the pending runnable, so a late run never calls finish twice.
 */
package com.evrovan.toptennews.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.evrovan.toptenlite.R;

import java.io.File;

public class DexLoadingActivity extends Activity {
    /**
     * Set only in onDestroy; finishRunnable reads it so a run after destruction does nothing.
     */
    boolean mDestroyed;
    String dexPath;
    Handler mHandler;

    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || mDestroyed) {
                return;
            }
            DexLoadingActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_first_release);

        Intent intent = getIntent();
        dexPath = intent.getStringExtra("dexlock_path");

        mHandler = new Handler();

        // savedInstanceState is null only on a fresh start, so the install task runs at most once
        // per launch of this screen.
        if (savedInstanceState == null) {
            this.startLoading();
        } else {
            this.finish();
        }
    }

    private void startLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                DexLoadingActivity.this.installMultiDex(DexLoadingActivity.this.getApplicationContext());
                // dexPath must be non-null here, because the File(String) constructor throws
                // NullPointerException on null.
                File f = new File(dexPath);
                if (f.exists()) {
                    SogouMultiDexApplication.log("multidex install finish.");
                    f.delete();
                }
                // Runs whether or not the file existed, so the stamp is saved after every install.
                SeNewsApplication.saveDexStamp(DexLoadingActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The close is delayed by 5000 ms on the main thread.
                mHandler.postDelayed(finishRunnable, 5000);
            }
        }.execute();
    }

    private void installMultiDex(Context context) {
        long t1 = System.currentTimeMillis();
        MultiDex.install(context);
        long t2 = System.currentTimeMillis();
        // Logs the elapsed time in milliseconds measured around MultiDex.install.
        SogouMultiDexApplication.log("multidex install cost " + (t2 - t1) + ", process : " + "dex");
    }

    /**
     * Empty on purpose so Back cannot close the screen while loading.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Removes a still-pending finishRunnable so it never runs against a destroyed activity.
        mHandler.removeCallbacks(finishRunnable);
        SogouMultiDexApplication.log("dexloading activitiy destroy.");
    }
}
