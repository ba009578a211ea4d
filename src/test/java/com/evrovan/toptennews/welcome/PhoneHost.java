package com.evrovan.toptennews.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a phone for the app under Robolectric (used with a lazily created
 * application): what the system does and Robolectric leaves out. Not a test.
 */
public final class PhoneHost {
    private PhoneHost() {
    }

    /**
     * Creates the app's own application. Robolectric gives it no native library folder, so the
     * native library loader is put in its test mode first, as Fresco would otherwise fail.
     */
    public static Application boot() {
        SoLoader.setInTestMode();
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity an intent names, as the system would: created, started, resumed, shown. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Lets an activity embed others (LocalActivityManager), as a phone's activity thread does: it
     * has a system context, whose package manager names the SDK sandbox (Robolectric's has none).
     */
    public static void allowEmbeddedActivities() throws Exception {
        Context system = RuntimeEnvironment.getApplication().getBaseContext();
        PackageManager pm = system.getPackageManager();
        final Object ipm = ReflectionHelpers.getField(pm, "mPM");
        Class<?> type = Class.forName("android.content.pm.IPackageManager");
        Object answering = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) ->
                m.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : m.invoke(ipm, args));
        ReflectionHelpers.setField(pm, "mPM", answering);
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", system);
    }

    /** Lets the main looper and the app's background work run for about ms milliseconds. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Lets the app's background work run and its replies reach the main thread, with the clock
     * held: nothing the app posted for later runs yet.
     */
    public static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs until the app starts an activity (from the application or the given one), at most ms;
     * returns its intent or null.
     */
    public static Intent nextStarted(Activity from, long ms) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (long t = 0; t < ms; t += 100) {
            run(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && from != null) {
                next = shadowOf(from).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Hands an intent the app started to the system as a phone's process does (Robolectric only
     * records it) and returns it: the platform prepares it to leave the app and, for an app that
     * targets Android 7 (24) or later, refuses a file:// address in it (FileUriExposedException).
     */
    public static Intent handOver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        try {
            if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
            }
            ReflectionHelpers.callInstanceMethod(intent, "prepareToLeaveProcess", ClassParameter.from(Context.class, app));
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        return intent;
    }

    /** The main screen's tab indicator of that tag, as the user taps it. */
    public static View tabIndicator(Activity main, String tag) {
        ShadowTabHost tabHost = Shadow.extract(main.findViewById(android.R.id.tabhost));
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabHost.getSpecByTag(tag));
        return spec.getIndicatorAsView();
    }

    /** The contrast between two colours, from their relative luminance: 1 (none) to 21. */
    public static double contrast(int a, int b) {
        float x = Color.luminance(a), y = Color.luminance(b);
        return (Math.max(x, y) + 0.05) / (Math.min(x, y) + 0.05);
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The first text of each row of the first shown news list under root: the news titles. */
    public static List<String> newsTitles(View root) {
        ViewGroup list = findList(root);
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getChildAt(i), row);
                if (!row.isEmpty()) {
                    out.add(row.get(0));
                }
            }
        }
        return out;
    }

    private static ViewGroup findList(View v) {
        if (!v.isShown()) {
            return null;
        }
        if ((v instanceof AbsListView || v instanceof RecyclerView) && ((ViewGroup) v).getChildCount() > 0) {
            return (ViewGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
