// Stand-in for ImmersionBar (com.gyf.barlibrary), which Maven Central does not serve: written from
// the app's callers. Sets the status and navigation bars of an activity's window (colours, dark
// icons, drawing under them, hiding them) through the framework's Window and system-UI flags.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    /** One bar setting per activity and per fragment, as long as it is not destroyed. */
    private static final Map<String, ImmersionBar> BARS = new HashMap<>();
    /** Title bars already lengthened by the status bar height. */
    private static final Map<View, Boolean> FITTED_TITLE_BARS = new WeakHashMap<>();

    private final Activity mActivity;
    private final Window mWindow;
    private final String mKey;

    @ColorInt
    private int mStatusBarColor = Color.TRANSPARENT;
    @ColorInt
    private int mNavigationBarColor = Color.BLACK;
    private boolean mStatusBarDarkFont;
    private boolean mNavigationBarDarkIcon;
    /** How far the navigation bar is darkened where dark icons can't be had. */
    private float mNavigationBarAlpha;
    /** Read by Flyme OS only, whose status bar text takes any colour. */
    @ColorInt
    private int mFlymeOSStatusBarFontColor;
    private boolean mFitsSystemWindows;
    private boolean mFullScreen;
    private BarHide mBarHide = BarHide.FLAG_SHOW_BAR;
    private View mTitleBar;
    private boolean mKeyboardEnable;
    private int mKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

    private ImmersionBar(Activity activity, String key) {
        mActivity = activity;
        mWindow = activity == null ? null : activity.getWindow();
        mKey = key;
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, String.valueOf(System.identityHashCode(activity)));
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return get(activity, System.identityHashCode(activity) + "/" + System.identityHashCode(fragment));
    }

    private static synchronized ImmersionBar get(Activity activity, String key) {
        ImmersionBar bar = BARS.get(key);
        if (bar == null || bar.mActivity != activity) {
            bar = new ImmersionBar(activity, key);
            BARS.put(key, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColorInt(@ColorInt int statusBarColor) {
        mStatusBarColor = statusBarColor;
        return this;
    }

    public ImmersionBar navigationBarColorInt(@ColorInt int navigationBarColor) {
        mNavigationBarColor = navigationBarColor;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Transparent navigation bar, with the content drawn under it. */
    public ImmersionBar transparentNavigationBar() {
        mNavigationBarColor = Color.TRANSPARENT;
        mFullScreen = true;
        return this;
    }

    /** Both bars transparent, with the content drawn under them. */
    public ImmersionBar transparentBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return transparentNavigationBar();
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mStatusBarDarkFont = isDarkFont;
        return this;
    }

    /**
     * Dark navigation bar icons; where the system has none (before Android 8), the navigation bar
     * colour is darkened by navigationAlpha instead.
     */
    public ImmersionBar navigationBarDarkIcon(boolean navigationDarkIcon, float navigationAlpha) {
        mNavigationBarDarkIcon = navigationDarkIcon;
        mNavigationBarAlpha = navigationAlpha;
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int flymeOSStatusBarFontColor) {
        if (mActivity != null) {
            mFlymeOSStatusBarFontColor = ContextCompat.getColor(mActivity, flymeOSStatusBarFontColor);
        }
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColorInt(@ColorInt int flymeOSStatusBarFontColor) {
        mFlymeOSStatusBarFontColor = flymeOSStatusBarFontColor;
        return this;
    }

    /** true: the content keeps clear of the system bars (padded by them). */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    /** true: the content is also drawn under the navigation bar. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide == null ? BarHide.FLAG_SHOW_BAR : barHide;
        return this;
    }

    /** A bar at the top of the content that reaches up under the status bar. */
    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    /** Sets the window's soft input mode ({@link #keyboardMode(int)}) when the bars are applied. */
    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardMode(int softInputMode) {
        mKeyboardMode = softInputMode;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        if (mActivity == null || mWindow == null) {
            return;
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(mStatusBarColor);
        int navigationBarColor = mNavigationBarColor;
        if (mNavigationBarDarkIcon && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            navigationBarColor = ColorUtils.blendARGB(navigationBarColor, Color.BLACK, mNavigationBarAlpha);
        }
        mWindow.setNavigationBarColor(navigationBarColor);

        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (mStatusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (mNavigationBarDarkIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        switch (mBarHide) {
            case FLAG_HIDE_STATUS_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_NAVIGATION_BAR:
                flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case FLAG_HIDE_BAR:
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            default:
                break;
        }
        mWindow.getDecorView().setSystemUiVisibility(flags);

        // The content is drawn under the status bar; the root of the content view pads itself
        // clear of the bars when it fits system windows.
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(mFitsSystemWindows);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).setClipToPadding(true);
            }
            root.requestApplyInsets();
        }
        fitTitleBar();
        if (mKeyboardEnable) {
            mWindow.setSoftInputMode(mKeyboardMode);
        }
    }

    /** Lengthens the title bar by the status bar's height (once), its content kept below it. */
    private void fitTitleBar() {
        View titleBar = mTitleBar;
        if (titleBar == null || FITTED_TITLE_BARS.containsKey(titleBar)) {
            return;
        }
        FITTED_TITLE_BARS.put(titleBar, Boolean.TRUE);
        int statusBarHeight = getStatusBarHeight(mActivity);
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            titleBar.setLayoutParams(lp);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    /** Forgets the settings of this activity or fragment. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            BARS.remove(mKey);
        }
        mTitleBar = null;
    }

    private static int getStatusBarHeight(Activity activity) {
        return systemDimension(activity, "status_bar_height");
    }

    /** Height of the navigation bar at the bottom of the activity's window (0 if none). */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets != null) {
            return insets.getStableInsetBottom();
        }
        return systemDimension(activity, "navigation_bar_height");
    }

    private static int systemDimension(Activity activity, String name) {
        if (activity == null) {
            return 0;
        }
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
