package me.alnerix.imaging;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import me.alnerix.imaging.core.IMGText;

/**
 * Full-screen dialog to type a text sticker and pick its colour; "完成" hands the text to the
 * callback.
 */
public class IMGTextEditDialog extends Dialog {

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFFC107, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    private final Callback mCallback;
    private IMGText mDefaultText;
    private EditText mEditText;
    private int mColor = Color.WHITE;
    private DialogListener mDialogListener;

    public IMGTextEditDialog(Context context, Callback callback, IMGText text) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mCallback = callback;
        mDefaultText = text;
        setOnShowListener(dialog -> {
            if (mDialogListener != null) {
                mDialogListener.onShow(dialog);
            }
        });
        setOnDismissListener(dialog -> {
            if (mDialogListener != null) {
                mDialogListener.onDismiss(dialog);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xCC000000);

        LinearLayout bar = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(getContext());
        done.setText("完成");
        done.setOnClickListener(v -> onDone());
        bar.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        mEditText = new EditText(getContext());
        mEditText.setGravity(Gravity.TOP);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        root.addView(mEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout colors = new LinearLayout(getContext());
        for (int color : COLORS) {
            Button swatch = new Button(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> setColor(color));
            colors.addView(swatch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(colors);
        setContentView(root);
        applyDefaultText();
    }

    private void setColor(int color) {
        mColor = color;
        if (mEditText != null) {
            mEditText.setTextColor(color);
        }
    }

    private void applyDefaultText() {
        if (mEditText == null) {
            return;
        }
        mEditText.setText(mDefaultText == null || mDefaultText.isEmpty() ? "" : mDefaultText.getText());
        setColor(mDefaultText == null ? Color.WHITE : mDefaultText.getColor());
        mEditText.setSelection(mEditText.length());
    }

    public void setText(IMGText text) {
        mDefaultText = text;
        applyDefaultText();
    }

    /**
     * Back to an empty text in the default colour, for the next sticker.
     */
    public void reset() {
        setText(new IMGText());
    }

    private void onDone() {
        String text = mEditText.getText().toString();
        if (!text.trim().isEmpty() && mCallback != null) {
            mCallback.onText(new IMGText(text, mColor));
        }
        dismiss();
    }

    public void setDialogListener(DialogListener listener) {
        mDialogListener = listener;
    }

    public interface Callback {
        void onText(IMGText text);
    }

    public interface DialogListener extends DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    }
}
