package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Keyboard host that follows the soft keyboard's height: when the keyboard pops at a new height
 * {@link #onSoftKeyboardHeightChanged(int)} is called, so the function panels can take the same
 * height.
 */
public abstract class AutoHeightLayout extends SoftKeyboardSizeWatchLayout implements SoftKeyboardSizeWatchLayout.OnResizeListener {

    protected int mSoftKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnResizeListener(this);
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    @Override
    public void OnSoftPop(int height, boolean isFirst) {
        if (height > 0 && mSoftKeyboardHeight != height) {
            mSoftKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    @Override
    public void OnSoftClose() {
    }

    @Override
    public void OnSoftHeightNotify(int h) {
    }
}
