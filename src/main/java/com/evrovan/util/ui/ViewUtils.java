/*
 * Screen, unit-conversion and view helpers. The screen and unit methods read the application
 * context held in AppEnvVars. Screen and density values are read from the default display on every
 * call, so they follow rotation, and each conversion repeats the query. The remaining helpers work
 * on views passed in: their position on screen or in the window, a size estimate, visibility, the
 * soft keyboard, EditText scroll limits and progress updates. Most view helpers treat a null view
 * as a no-op or a fixed result.
 */
package com.evrovan.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.util.cls.ClassUtils;

import java.lang.reflect.Method;

/**
 * View Utils
 *
 */
public final class ViewUtils {

    private static final String TAG = "ViewUtils";

    /**
     * WindowManager.getDefaultDisplay is deprecated on newer APIs, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private static Display getDefaultDisplay() {
        WindowManager windowManager =
                (WindowManager) AppEnvVars.appContext.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * Fills a new DisplayMetrics on every call. Nothing is cached, so callers always see the
     * current rotation.
     */
    private static DisplayMetrics initScreenParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 返回显示物理尺寸信息类
     */
    public static DisplayMetrics getDisplayMetrics() {
        return initScreenParams();
    }

    /**
     * 返回屏幕分辨率横向尺寸
     */
    public static int getScreenWidth() {
        return initScreenParams().widthPixels;
    }

    /**
     * 返回屏幕分辨率纵向尺寸
     */
    public static int getScreenHeight() {
        return initScreenParams().heightPixels;
    }

    /**
     * 当前是否为竖屏
     */
    public static boolean isPortrait() {
        // A square screen counts as not portrait.
        return getScreenHeight() > getScreenWidth();
    }

    /**
     * 获取高/宽
     */
    public static float getHeightWidthRatio() {
        int widthPixels = getScreenWidth();
        // A zero width yields 1.0 instead of dividing by zero. For 1080x2340, the ratio is 2340 /
        // 1080 ≈ 2.17.
        return widthPixels == 0 ? 1.0f : 1.0f * getScreenHeight() / widthPixels;
    }

    /**
     * 获取屏幕旋转的角度
     */
    public static int getWindowRotationDegree() {
        Display display = getDefaultDisplay();
        int degree = 0;
        // A null display is treated as rotation 0. Rotation constants outside the four cases also
        // leave the degree at 0.
        switch (display == null ? 0 : display.getRotation()) {
            case Surface.ROTATION_0:
                degree = 0;
                break;

            case Surface.ROTATION_90:
                degree = 90;
                break;

            case Surface.ROTATION_180:
                degree = 180;
                break;

            case Surface.ROTATION_270:
                degree = 270;
                break;
            default:
                break;
        }
        return degree;
    }

    /**
     * 将DP单位的尺寸转换成终端PX单位的尺寸
     */
    public static float dpToPx(float dp) {
        return dp * initScreenParams().density;
    }

    /**
     * 将DP单位的尺寸转换成终端PX单位的尺寸，并且四舍五入
     */
    public static int dpToPxInt(float dp) {
        // Adding 0.5 before the int cast rounds positive results half up. With density 2.75, 10 dp
        // gives 27.5 + 0.5 = 28 px. Negative results truncate toward zero instead, for example -2
        // + 0.5 becomes -1.
        return (int) (dp * initScreenParams().density + 0.5f);
    }

    /**
     * 将终端PX单位的尺寸转换成终端DP单位的尺寸
     */
    public static float pxToDp(float px) {
        return px / initScreenParams().density;
    }

    /**
     * 将终端PX单位的尺寸转换成终端DP单位的尺寸，小数点四舍五入
     */
    public static int pxToDpInt(float px) {
        return (int) (px / initScreenParams().density + 0.5f);
    }

    /**
     * 将SP单位的尺寸转换成终端PX单位的尺寸
     */
    public static float spToPx(float sp) {
        // scaledDensity also includes the user's font-size setting, so the result grows when
        // larger text is chosen.
        return sp * initScreenParams().scaledDensity;
    }

    /**
     * 将SP单位的尺寸转换成终端PX单位的尺寸，四舍五入
     */
    public static int spToPxInt(float sp) {
        return (int) (sp * initScreenParams().scaledDensity + 0.5f);
    }

    /**
     * 将SP单位的尺寸转换成终端PX单位的尺寸，使用系统方法
     */
    public static int spToPxIntByType(float sp) {
        // The int cast truncates, unlike spToPxInt which rounds. The metrics come from the app's
        // resources, not from the display.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp,
                AppEnvVars.appContext.getResources().getDisplayMetrics());
    }

    /**
     * 将终端PX单位的尺寸转换成终端SP单位的尺寸
     */
    public static float pxToSp(float px) {
        return px / initScreenParams().scaledDensity;
    }

    /**
     * 将终端PX单位的尺寸转换成终端SP单位的尺寸，小数部分四舍五入
     */
    public static int pxToSpInt(float px) {
        return (int) (px / initScreenParams().scaledDensity + 0.5f);
    }

    /**
     * 获取目标view的rect
     *
     * @param v        目标view
     * @param relative false: relative to window, true: relative to screen
     */
    public static Rect getViewRect(View v, boolean relative) {
        // A null view gives an empty Rect at 0,0.
        Rect rect = new Rect();
        if (v != null) {
            int[] location = new int[2];
            if (relative) {
                // true measures against the screen and false against the window, matching the
                // parameter note.
                v.getLocationOnScreen(location);
            } else {
                v.getLocationInWindow(location);
            }
            rect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
        }
        return rect;
    }

    /**
     * 判断坐标点是否在控件范围内
     *
     * @param x    坐标x
     * @param y    坐标y
     * @param view 控件
     */
    public static boolean isInsideView(float x, float y, View view) {
        // Screen coordinates are used, so x and y must also be screen coordinates. All four edges
        // count as inside, including right and bottom.
        Rect rect = getViewRect(view, true);
        return (x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom);
    }

    /**
     * calculate view's size
     */
    public static Point calViewSize(@NonNull View view) {
        // Starts from the full screen size, then subtracts the padding and margins of the view
        // itself and of every ancestor. For example, on a 1080 px wide screen, a 16 px margin on
        // each side plus 24 px parent padding on each side leaves 1080 - 32 - 48 = 1000. This is
        // an estimate: it ignores siblings and the ancestors' own sizes.
        DisplayMetrics dm = initScreenParams();
        Point point = new Point(dm.widthPixels, dm.heightPixels);
        View curView = view;
        while (true) {
            point.x -= (curView.getPaddingLeft() + curView.getPaddingRight());
            point.y -= (curView.getPaddingTop() + curView.getPaddingBottom());
            ViewGroup.LayoutParams layoutParams = curView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                point.x -= (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin);
                point.y -= (marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            }
            ViewParent parentView = curView.getParent();
            // The walk stops at the first parent that is not a View, which ends the loop at the
            // top of the hierarchy.
            if (parentView instanceof View) {
                curView = (View) parentView;
            } else {
                break;
            }
        }
        return point;
    }

    /**
     * @return statusbar height
     * if fullscreen 0
     */
    public static int getStatusBarHeight(@NonNull Context context) {
        int statusBarHeight = 0;
        // Only the theme's windowFullscreen attribute is checked, not flags set on the window at
        // runtime. The array is recycled after the single read.
        TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowFullscreen});
        boolean isFullScreen = themeArray.getBoolean(0, false);
        themeArray.recycle();

        if (!isFullScreen) {
            // get status bar height
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * 该View是否显示出来了
     */
    public static boolean isViewShow(View view, boolean nullCheckValue) {
        // nullCheckValue is what a null view reports.
        boolean ret = nullCheckValue;
        if (view != null) {
            // Only VISIBLE counts as shown. INVISIBLE and GONE both return false here, and true
            // from isViewHide.
            ret = view.getVisibility() == View.VISIBLE;
        }
        return ret;
    }

    /**
     * 该View是否隐藏起来了
     */
    public static boolean isViewHide(View view, boolean nullCheckValue) {
        boolean ret = nullCheckValue;
        if (view != null) {
            ret = view.getVisibility() != View.VISIBLE;
        }
        return ret;
    }

    /**
     * 显示或隐藏视图
     */
    public static void showHideView(View view, boolean show) {
        // Hiding uses GONE rather than INVISIBLE, so the view also gives up its layout space.
        showHideView(view, show ? View.VISIBLE : View.GONE);

    }

    /**
     * 显示或隐藏视图
     */
    public static void showHideView(View view, int visibility) {
        // A null view is ignored.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 获取输入法弹出时的高度
     */
    public static int getImmHeight() {
        // 1.获取InputMethodManager
        final InputMethodManager imm = (InputMethodManager) AppEnvVars.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 2.通过反射,获取InputMethodManager中的方法getInputMethodWindowVisibleHeight
        Method method = ClassUtils.getMethod(imm.getClass(), "getInputMethodWindowVisibleHeight");
        // 3.调用该方法,返回输入图高度
        Integer height = ClassUtils.callMethod(imm, method, -1);
        return height;
    }

    /**
     * 获取输入法当前是否弹出
     */
    public static boolean isImmActive() {
        // 1.获取InputMethodManager
        final InputMethodManager imm = (InputMethodManager) AppEnvVars.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view, this asks whether any view is currently active for input, not whether
        // the keyboard is on screen.
        return imm.isActive();

    }

    /**
     * 获取输入法当前是否弹出
     */
    public static boolean isImmActive(View view) {
        // 1.获取InputMethodManager
        final InputMethodManager imm = (InputMethodManager) AppEnvVars.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns true only when the given view is the current input target.
        return imm.isActive(view);

    }

    /**
     * 判断EditText是否可以滚动
     *
     * @return true：可以滚动 false：不可以滚动
     */
    public static boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        if (editText == null) {
            // A null EditText reports that it cannot scroll.
            return false;
        }
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Content that exactly fits cannot scroll. With content 500 px and a 300 px visible area,
        // the difference is 200. At scrollY 0, the check 0 < 199 is true. At scrollY 199, the
        // check scrollY > 0 is true.
        if (scrollDifference == 0) {
            return false;
        }
        // scrollY > 0表示未滚动到上边界,scrollY < scrollDifference - 1表示未滚动到下边界
        return (scrollY > 0) || (scrollY < scrollDifference - 1);

    }

    /**
     * 判断EditText是否可以继续向上或者向下滚动
     *
     * @param downOrUp true：判断是否可以向下滚动  false：判断是否可以向上滚动
     * @return true：可以滚动 false：不可以滚动
     * @see #canVerticalScroll(EditText)
     */
    public static boolean canVerticalScroll(EditText editText, boolean downOrUp) {
        if (editText == null) {
            return false;
        }
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // When content fits or is shorter, the difference is at most 0 and the result is false.
        // true checks that scrollY has moved off the top, and false checks that scrollY is below
        // the difference. With a difference of 200 and scrollY 200, false returns false.
        return scrollDifference > 0 && (downOrUp ? (scrollY > 0) : (scrollY < scrollDifference));
    }

    /**
     * 为了削弱progressbar进度条的变化，在>=24版本中加了动画效果变化
     */
    public static void setProgress(ProgressBar progressBar, int progress) {
        if (progressBar != null) {
            // The animated setProgress overload exists only from API 24 (N). Older versions jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
        }
    }
}
