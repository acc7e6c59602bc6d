package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 验证码输入框：固定位数（默认 6 位）数字，每位画在一个方框里。
 */
public class VerificationCodeEditText extends AppCompatEditText {
    public static final int DEFAULT_FIGURES = 6;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFigures = DEFAULT_FIGURES;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mFigures)});
        setCursorVisible(false);
        setBackgroundColor(0);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2);
        mBoxPaint.setColor(0xFFCCCCCC);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getFigures() {
        return mFigures;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // 光标始终在末尾
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float slot = w / (float) mFigures;
        float box = Math.min(slot * 0.8f, h);
        float top = getPaddingTop() + (h - box) / 2;
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        CharSequence text = getText();
        int len = text == null ? 0 : text.length();
        for (int i = 0; i < mFigures; i++) {
            float left = getPaddingLeft() + i * slot + (slot - box) / 2;
            mBoxPaint.setColor(i == len ? 0xFF41A2FA : 0xFFCCCCCC);
            canvas.drawRect(left, top, left + box, top + box, mBoxPaint);
            if (i < len) {
                float baseline = top + box / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), left + box / 2, baseline, mTextPaint);
            }
        }
    }
}
