package example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.welcome.PhoneHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.newsserver.NewsServer;

/**
 * Start example (not a test): starts the news stand-in, then the app in Robolectric from its
 * launcher activity as a launcher would, lets the splash run to the main screen, prints what the
 * screen shows and saves a PNG of it. Arguments: [PNG file] [stand-in options, e.g. --ad].
 * The host's part only (PhoneHost): what a phone's system does for the app (native libraries,
 * starting the activities the app asks for), and on a first start the user's tap on the guide's
 * skip button.
 */
public class StartApp {
    static final String DATA = "stubs/newsserver";
    static String png = "target/main-screen.png";

    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>();
        for (String a : args) {
            if (a.startsWith("--")) {
                options.add(a);
            } else {
                png = a;
            }
        }
        NewsServer server = NewsServer.start(0, DATA, options.toArray(new String[0]));
        NewsServer.useAsProxy(server.port(), DATA);
        System.out.println("news stand-in on 127.0.0.1:" + server.port());
        Result result = new JUnitCore().run(Phone.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone: the app in Robolectric, drawn natively on a 360x640 dp xhdpi screen. */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Phone {
        @Test
        public void launch() throws Exception {
            Application app = PhoneHost.boot();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = PhoneHost.start(launch);
            for (int step = 0; step < 6 && !screen.getClass().getSimpleName().equals("MainTabActivity"); step++) {
                if (screen.getClass().getSimpleName().equals("GuideActivity")) {
                    PhoneHost.run(2000);
                    System.out.println("guide: " + PhoneHost.texts(screen.getWindow().getDecorView()));
                    screen.findViewById(R.id.guide_cancel).performClick();
                }
                Intent next = PhoneHost.nextStarted(screen, 15000);
                if (next == null) {
                    break;
                }
                System.out.println("-> " + next.getComponent().getClassName());
                screen = PhoneHost.start(next);
            }
            PhoneHost.run(4000);
            View root = screen.getWindow().getDecorView();
            System.out.println("activity: " + screen.getClass().getName());
            TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
            if (tabs != null) {
                // Robolectric's TabHost keeps the tab specs itself (their indicators are not drawn)
                ShadowTabHost shadow = Shadow.extract(tabs);
                List<String> labels = new ArrayList<>();
                for (String tag : new String[] {MainTabActivity.TAB_HOME, MainTabActivity.TAB_VIDEO, MainTabActivity.TAB_PROFILE}) {
                    ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadow.getSpecByTag(tag));
                    labels.add(tag + "=" + ((TextView) spec.getIndicatorAsView()).getText());
                }
                System.out.println("tabs: " + labels + ", current: " + tabs.getCurrentTabTag());
            }
            System.out.println("visible texts: " + PhoneHost.texts(root));
            System.out.println("first news titles:");
            for (String t : PhoneHost.newsTitles(root)) {
                System.out.println("  " + t);
            }
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File file = new File(png).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved: " + file);
        }
    }
}
