package sj.keyboard.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.ICommonKeyBoard;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

/**
 * Container of the keyboard's function panels (emoticons, extensions ...), each under a key. At
 * most one panel shows, in place of the soft keyboard and at its height.
 */
public class FuncLayout extends LinearLayout {

    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> mFuncViewArrayMap = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> mListenerList = new ArrayList<>();
    private OnFuncChangeListener onFuncChangeListener;

    /** the keyboard host, told when a panel shows or hides */
    public ICommonKeyBoard keyBoard;
    /** uptimeMillis of the last time a panel was shown */
    public long lastShowTime;
    /** panel height: the soft keyboard's height once known */
    public int calcHeight;
    /** key of the panel on screen, DEF_KEY when none */
    public int mCurrentFuncKey = DEF_KEY;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        calcHeight = (int) (260 * getResources().getDisplayMetrics().density);
    }

    public void addFuncView(int key, View view) {
        if (mFuncViewArrayMap.get(key) != null) {
            return;
        }
        mFuncViewArrayMap.put(key, view);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    /**
     * Shows the panel of key; when it is the panel already on screen, switches back to the soft
     * keyboard instead.
     */
    public void toggleFuncView(int key) {
        if (key == DEF_KEY || (mCurrentFuncKey == key && isShown())) {
            openSoftKeyboard();
        } else {
            if (keyBoard != null && keyBoard.isSoftKeyboardPop() && keyBoard.getEditText() != null) {
                EmoticonsKeyboardUtils.closeSoftKeyboard(keyBoard.getEditText());
            }
            showFuncView(key);
        }
    }

    public void showFuncView(int key) {
        if (mFuncViewArrayMap.get(key) == null) {
            return;
        }
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(mFuncViewArrayMap.keyAt(i) == key ? VISIBLE : GONE);
        }
        mCurrentFuncKey = key;
        lastShowTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
        if (keyBoard != null) {
            keyBoard.notifyFuncVisibleChange(true);
        }
        for (OnFuncKeyBoardListener l : mListenerList) {
            l.OnFuncPop(calcHeight);
        }
        if (onFuncChangeListener != null) {
            onFuncChangeListener.onFuncChange(key);
        }
    }

    /**
     * Lets the soft keyboard take the panel's place (the panel hides once it pops).
     */
    public void openSoftKeyboard() {
        if (keyBoard == null) {
            return;
        }
        keyBoard.notifyFuncVisibleChange(false);
        if (keyBoard.getEditText() != null) {
            EmoticonsKeyboardUtils.openSoftKeyboard(keyBoard.getEditText());
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < mFuncViewArrayMap.size(); i++) {
            mFuncViewArrayMap.valueAt(i).setVisibility(GONE);
        }
        boolean wasShown = getVisibility() == VISIBLE;
        mCurrentFuncKey = DEF_KEY;
        setVisibility(GONE);
        if (keyBoard != null) {
            keyBoard.notifyFuncVisibleChange(false);
        }
        if (wasShown) {
            for (OnFuncKeyBoardListener l : mListenerList) {
                l.OnFuncClose();
            }
        }
    }

    public int getCurrentFuncKey() {
        return mCurrentFuncKey;
    }

    /**
     * True when no panel is on screen (only the soft keyboard, if anything).
     */
    public boolean isOnlyShowSoftKeyboard() {
        return mCurrentFuncKey == DEF_KEY;
    }

    public void updateHeight(int height) {
        if (height <= 0) {
            return;
        }
        calcHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        onFuncChangeListener = listener;
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        if (l != null && !mListenerList.contains(l)) {
            mListenerList.add(l);
        }
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }

    public interface OnFuncKeyBoardListener {
        /** a panel popped at height */
        void OnFuncPop(int height);

        /** the panels closed */
        void OnFuncClose();
    }
}
