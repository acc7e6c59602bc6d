package me.alnerix.imaging.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import me.alnerix.imaging.core.IMGText;

/**
 * A text sticker.
 */
public class IMGStickerTextView extends IMGStickerView {

    private final TextView mTextView;
    private IMGText mText;

    public IMGStickerTextView(Context context) {
        super(context);
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mTextView.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(pad, pad, pad, pad);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(IMGText text) {
        mText = text;
        mTextView.setText(text.getText());
        mTextView.setTextColor(text.getColor());
    }

    public IMGText getText() {
        return mText;
    }
}
