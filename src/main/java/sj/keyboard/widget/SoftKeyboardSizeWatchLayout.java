/*
 * Detects the soft keyboard by watching the activity window's visible frame on every global layout
 * pass and taking the keyboard height as how far the frame's bottom has moved up from the bottom
 * recorded on the first pass. Each pass first reports the raw height to all listeners, then
 * compares it with the previous pass so that listeners get a pop or close event only when the
 * height changes. A pop within 600 ms of the first one is still flagged as a first pop. The layout
 * also switches the window's soft input mode when a function panel is shown or hidden.
 */
package sj.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.ICommonKeyBoard;

/**
 * Title: 这个类用于检测软键盘弹起和隐藏
 * 它的原理是：
 * 给布局设置一个布局变化监听，判断当前可视区域的高度
 * 发现可视区域的高度比原来的可视区域的高度要小，说明有控件把屏幕挤占了
 * 也就是软键盘弹起了。
 */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout implements ICommonKeyBoard {
    protected int mOldh = -1; // 历史记录
    protected int mNowh = -1; // 当前高度
    /**
     * Set once, from the first layout pass. Every later height is measured against it, so if the
     * keyboard is already open on that pass, heights are relative to the shrunken frame.
     */
    protected int mScreenHeight = 0; // 默认全屏的高度

    protected ViewTreeObserver.OnGlobalLayoutListener listener; // 布局渲染监听器（当UI发生变化时，调用这个方法）
    protected InputMethodManager imm;

    private Context mContext;
    private List<OnResizeListener> mListenerList; // 使用接口监听键盘变化
    protected EditText inputView; // 输入框
    protected boolean isSoftKeyboardPop = false; // 判断软键盘是否弹起
    protected long lastPopTime = 0;
    public Window window;


    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast means the layout can only be inflated with an Activity context; any other
        // context throws here.
        this.window = ((Activity) mContext).getWindow();
        // 布局渲染监听器（当UI发生变化时，调用这个方法）
        listener = () -> {
            Rect r = new Rect();
            // 获取当前可视区域的高度
            window.getDecorView().getWindowVisibleDisplayFrame(r);
            // 首次记录屏幕的全屏高度
            if (mScreenHeight == 0) {
                mScreenHeight = r.bottom;
            }
            // For example, a bottom of 1920 recorded first and a visible bottom of 1200 now gives
            // a height of 720; a closed keyboard gives 0.
            mNowh = mScreenHeight - r.bottom;   // 保存现在键盘的高度
            notifySoftKeyboardHeight(mNowh);    // 通知接口回调键盘的高度
            handleSoftKeyboardChange();         // 处理键盘变化
        };
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }


    /**
     * 通知接口回调键盘的高度
     *
     * @param h 键盘高度
     */
    protected void notifySoftKeyboardHeight(int h) {
        if (mListenerList == null) {
            return;
        }
        for (OnResizeListener l : mListenerList) {
            l.OnSoftHeightNotify(h);
        }
    }

    /**
     * 处理键盘变化
     */
    public void handleSoftKeyboardChange() {
        // While mOldh is still -1 there is no previous pass to compare against. The second branch
        // still sends a close when the height is 0 but the keyboard is marked open.
        if (mOldh != -1 && mOldh != mNowh) {
            notifySoftKeyboardChange(mNowh);    // 键盘高度发生变化就通知
        } else if (mNowh == 0 && isSoftKeyboardPop) {
            notifySoftKeyboardChange(mNowh);
        }
        mOldh = mNowh;  // 记录当前高度
    }

    @Override
    public void notifySoftKeyboardChange(int h) {
        int nowH = h;
        boolean isPop = nowH > 0;
        boolean isFirstPop = false;
        if (isPop) {
            if (!isSoftKeyboardPop) {
                isFirstPop = true;
                lastPopTime = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - lastPopTime < 600) {
                // 首次弹起后 600 毫秒内的再次弹起仍算作首次弹起
                isFirstPop = true;
            }
        }
        // Updated before the callbacks run, so isSoftKeyboardPop() already returns the new state
        // inside them.
        isSoftKeyboardPop = isPop;
        if (mListenerList != null) {
            for (OnResizeListener l : mListenerList) {
                if (isPop) {
                    l.OnSoftPop(h, isFirstPop);
                } else {
                    l.OnSoftClose();
                }
            }
        }
    }

    @Override
    public void notifyFuncVisibleChange(boolean funVisible) {
        if (window != null) {
            // With the panel visible the window is not resized for the keyboard; otherwise it is
            // resized, which is what moves the visible frame this layout measures.
            window.setSoftInputMode(funVisible ?
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN :
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            );
        }
    }

    @Override
    public boolean isSoftKeyboardPop() {
        return isSoftKeyboardPop;
    }

    @Override
    public EditText getEditText() {
        return inputView;
    }

    /**
     * The list is created on first use, and the notify methods do nothing until then. Adding the
     * same listener twice makes it receive every event twice; nothing removes listeners.
     */
    public void addOnResizeListener(OnResizeListener l) {
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(l);
    }

    public interface OnResizeListener {
        void OnSoftPop(int h, boolean isFirstPop);

        void OnSoftClose();

        void OnSoftHeightNotify(int h);
    }


}
