package com.evrovan.xiaop_android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's soft keyboard. Robolectric has no input method window, and its views' visible display
 * frame is always the whole display, so the app's keyboard watchers (SoftKeyboardSizeWatchLayout,
 * which reads the frame of its window's decor view on each layout) never see the keyboard pop. On a
 * window given a keyboard height ({@link #keyboard}), the decor view's frame loses that height at its
 * bottom while the input method manager shows the soft input, and the window is laid out again when
 * it shows or hides, as a device's window is resized. Other windows keep Robolectric's frame.
 * Bound in robolectric.properties.
 */
@Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
public class ShadowKeyboardWindow extends ShadowViewGroup {

    private int keyboardHeight;

    /** The activity's window gets a soft keyboard of heightPx, shown while the app shows the soft input. */
    public static void keyboard(Activity activity, int heightPx) {
        View decor = activity.getWindow().getDecorView();
        ((ShadowKeyboardWindow) Shadow.extract(decor)).keyboardHeight = heightPx;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setSoftInputVisibilityHandler(visible -> decor.requestLayout());
    }

    @Override
    protected void getWindowVisibleDisplayFrame(Rect outRect) {
        super.getWindowVisibleDisplayFrame(outRect);
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboardHeight > 0 && shadowOf(imm).isSoftInputVisible()) {
            outRect.bottom -= keyboardHeight;
        }
    }
}
