/*
 * Text view that, after a layout pass, cuts text running past the max line count back to the end
 * of the last allowed line and appends three dots. It registers itself as a global layout listener
 * at construction, and its setText call triggers another layout pass.
 */
package com.evrovan.xiaop_android.ui_component;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public final class MaxLinesTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener {

    private String sourceText;
    /**
     * Last shortened text set here; matching it stops the same result being shortened again.
     */
    private String modifyText;

    public MaxLinesTextView(Context context) {
        super(context);
        init();
    }

    public MaxLinesTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxLinesTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    @Override
    public void onGlobalLayout() {
        int lineCount = getLineCount();
        int maxLines = getMaxLines();
        if (lineCount > maxLines) {
            CharSequence text = getText();
            if (!TextUtils.equals(text, modifyText)) {
                float plusWidth = Layout.getDesiredWidth("...", getPaint());
                Layout layout = getLayout();
                float layoutWidth = layout.getWidth();
                float curWidth = layout.getLineWidth(maxLines - 1);
                int lineEndIndex = layout.getLineEnd(maxLines - 1 );
                // A trailing line break is dropped so the dots stay on the last line.
                char lastChar = text.charAt(lineEndIndex - 1);
                if ('\r' == lastChar || '\n' == lastChar) {
                    lineEndIndex--;
                }
                // Example: line width 280 plus dots width 20 against layout width 320 keeps every
                // character; if the sum reaches 320, three characters are dropped first.
                modifyText = String.valueOf(text.subSequence(0, lineEndIndex - (curWidth + plusWidth < layoutWidth ? 0:3))) + "...";
                setText(modifyText);
            }
        }
    }
}
