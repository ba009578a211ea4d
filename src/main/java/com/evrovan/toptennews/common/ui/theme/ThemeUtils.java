package com.evrovan.toptennews.common.ui.theme;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evrovan.toptenlite.R;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.toptennews.utils.ThemeSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Holds the day/night mode and the font size, saves them through ThemeSettings, tells the
 * registered NewsDataListeners when either changes and restyles view trees: every view tagged
 * with skin attributes (setSkinAttr, or a layout's android:tag naming a COLOR_* ThemeColor),
 * every FontSizeAdjustable and every StateImageButton.
 */
public class ThemeUtils {

    public enum ThemeMode {
        LIGHT_MODE,
        NIGHT_MODE
    }

    /** Ordinals are what ThemeSettings stores and fontModeNames is indexed by. */
    public enum FontSize {
        FONT_SMALL(-2),
        FONT_NORMAL(0),
        FONT_LARGE(2),
        FONT_SUPER_LARGE(4);

        final int spOffset;

        FontSize(int spOffset) {
            this.spOffset = spOffset;
        }
    }

    public static final String[] fontModeNames = {"小", "标准", "大", "超大"};

    private static ThemeMode themeMode = ThemeMode.LIGHT_MODE;
    private static FontSize fontSize = FontSize.FONT_NORMAL;
    private static final List<WeakReference<NewsDataListener>> listeners = new ArrayList<>();

    /** Loads the saved mode and font size; an index out of range keeps the default. */
    public static void init() {
        int mode = ThemeSettings.getInstance().getMode();
        int size = ThemeSettings.getInstance().getFontSizeIndex();
        themeMode = mode >= 0 && mode < ThemeMode.values().length ? ThemeMode.values()[mode] : ThemeMode.LIGHT_MODE;
        fontSize = size >= 0 && size < FontSize.values().length ? FontSize.values()[size] : FontSize.FONT_NORMAL;
    }

    public static ThemeMode getThemeMode() {
        return themeMode;
    }

    public static FontSize getFontSize() {
        return fontSize;
    }

    public static FontSize getFontSizeMode() {
        return fontSize;
    }

    public static FontSize getSkinMode() {
        return fontSize;
    }

    /** Saves the mode; when it differs from the current one, every listener's refreshStatusBar runs. */
    public static void setThemeMode(ThemeMode mode) {
        boolean changed = mode != themeMode;
        themeMode = mode;
        ThemeSettings.getInstance().setMode(mode.ordinal());
        if (changed) {
            for (NewsDataListener listener : liveListeners()) {
                listener.refreshStatusBar();
            }
        }
    }

    /** Saves the size; when it differs from the current one, every listener's onSystemUiChanged runs. */
    public static void setFontSize(FontSize size) {
        boolean changed = size != fontSize;
        fontSize = size;
        ThemeSettings.getInstance().setFontSizeIndex(size.ordinal());
        if (changed) {
            for (NewsDataListener listener : liveListeners()) {
                listener.onSystemUiChanged();
            }
        }
    }

    /** Listeners are held weakly, so one that is never removed does not leak. */
    public static synchronized void addListener(NewsDataListener listener) {
        if (listener != null && !liveListeners().contains(listener)) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static synchronized void removeListener(NewsDataListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            NewsDataListener l = listeners.get(i).get();
            if (l == null || l == listener) {
                listeners.remove(i);
            }
        }
    }

    public static void register(NewsDataListener listener) {
        addListener(listener);
    }

    public static void unregister(NewsDataListener listener) {
        removeListener(listener);
    }

    public static void addSkinView(NewsDataListener page) {
        addListener(page);
    }

    public static void removeSkinView(NewsDataListener page) {
        removeListener(page);
    }

    private static synchronized List<NewsDataListener> liveListeners() {
        List<NewsDataListener> live = new ArrayList<>();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            NewsDataListener l = listeners.get(i).get();
            if (l == null) {
                listeners.remove(i);
            } else {
                live.add(0, l);
            }
        }
        return live;
    }

    /** Styles the window (background, status bar) and its whole view tree. */
    public static void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setBackgroundColor(ThemeColor.COLOR_PAGE_BK.getColor(themeMode));
        applyStatusBarTheme(activity);
        applyTheme(window.getDecorView());
    }

    /** Restyles every view under root for the current mode and font size. */
    public static void applyTheme(View root) {
        if (root == null) {
            return;
        }
        Object attrs = root.getTag(R.id.skin_attrs);
        if (attrs == null && root.getTag() instanceof String && ((String) root.getTag()).startsWith("COLOR_")) {
            setSkinAttr(root, (String) root.getTag());
        } else if (attrs instanceof EnumSet) {
            for (Object attr : (EnumSet<?>) attrs) {
                applyAttr(root, (ThemeColor) attr);
            }
        }
        if (root instanceof FontSizeAdjustable) {
            ((FontSizeAdjustable) root).getAndSizeFontSize();
        }
        if (root instanceof StateImageButton) {
            ((StateImageButton) root).setChecked(themeMode == ThemeMode.LIGHT_MODE, false);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i));
            }
        }
    }

    public static void refreshTheme(View root) {
        applyTheme(root);
    }

    public static void updateTheme(View root) {
        applyTheme(root);
    }

    public static void applySkin(View root) {
        applyTheme(root);
    }

    /**
     * Gives the activity's status bar dark icons by day and light ones by night; its colour is
     * StatusBarManager's (the page shows through a transparent bar).
     */
    public static void applyStatusBarTheme(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = themeMode == ThemeMode.LIGHT_MODE
                ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Tags view with the named ThemeColor and styles it at once. */
    public static void setSkinAttr(View view, String attrName) {
        setSkinAttr(view, ThemeColor.valueOf(attrName));
    }

    @SuppressWarnings("unchecked")
    private static void setSkinAttr(View view, ThemeColor attr) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag(R.id.skin_attrs);
        EnumSet<ThemeColor> attrs = tag instanceof EnumSet ? (EnumSet<ThemeColor>) tag : EnumSet.noneOf(ThemeColor.class);
        attrs.add(attr);
        view.setTag(R.id.skin_attrs, attrs);
        applyAttr(view, attr);
    }

    public static void applyTextColor(View root, int viewId, ThemeColor color) {
        setSkinAttr(root.findViewById(viewId), color);
    }

    public static void applyBackgroundColor(View view, ThemeColor color) {
        setSkinAttr(view, color);
    }

    private static void applyAttr(View view, ThemeColor attr) {
        if (attr.isFont()) {
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, attr.getTextSize(fontSize));
            }
        } else if (attr.isBackground() || attr.name().startsWith("DRAW_") || !(view instanceof TextView)) {
            view.setBackgroundColor(attr.getColor(themeMode));
        } else {
            ((TextView) view).setTextColor(attr.getColor(themeMode));
        }
    }
}
