package sj.keyboard.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Chat edit text: reports the back key (so the host can close its panels first), its size
 * changes, the editor info it hands the input method, and the input method's private commands.
 */
public class EmoticonsEditText extends AppCompatEditText {

    private OnBackKeyClickListener onBackKeyClickListener;
    private OnSizeChangedListener onSizeChangedListener;
    private OnCreateInputConnectionListener onCreateInputConnectionListener;
    private OnPrivateIMECommandListener onPrivateIMECommandListener;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (onBackKeyClickListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (onCreateInputConnectionListener != null) {
            onCreateInputConnectionListener.onCreateInputConnection(outAttrs);
        }
        return connection;
    }

    @Override
    public boolean onPrivateIMECommand(String action, Bundle data) {
        if (onPrivateIMECommandListener != null && onPrivateIMECommandListener.onPrivateIMECommand(action, data)) {
            return true;
        }
        return super.onPrivateIMECommand(action, data);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        onBackKeyClickListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    public void setOnCreateInputConnectionListener(OnCreateInputConnectionListener listener) {
        onCreateInputConnectionListener = listener;
    }

    public void setOnPrivateIMECommandListener(OnPrivateIMECommandListener listener) {
        onPrivateIMECommandListener = listener;
    }

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnCreateInputConnectionListener {
        void onCreateInputConnection(EditorInfo outAttrs);
    }

    public interface OnPrivateIMECommandListener {
        boolean onPrivateIMECommand(String action, Bundle data);
    }
}
