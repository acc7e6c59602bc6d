/*
 * Builds a full-width, centered dialog window whose content is a fixed wrapper layout with a view
 * from the subclass inside it. Each call to show inflates the wrapper, asks createContentView for
 * the inner view, and places that view by centering it or by the rule from getLayoutRule. Clicks
 * on the outer wrapper dismiss the dialog only while the touch-outside flag is set. The inner
 * wrapper swallows its own clicks, so taps on the content never reach the outer wrapper.
 */
package com.yanzhenjie.permission.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yanzhenjie.permission.R;

public abstract class BaseDialog extends Dialog {

    private final Context mCtx;
    protected abstract View createContentView();
    /**
     * Mirrors setCanceledOnTouchOutside so the outer wrapper's click handler can honor it;
     * defaults to true.
     */
    private boolean mCancelableOnTouchOutside = true;

    public BaseDialog(Context context) {
        super(context);
        this.mCtx = context;
    }

    @Override
    public void show() {
        // Runs before the window is configured; everything below, including inflation and
        // createContentView, is repeated on each call.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.windowAnimations = getAnimation();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
        window.setBackgroundDrawableResource(R.drawable.full_transpaence);

        LayoutInflater inflater = LayoutInflater.from(mCtx);
        final View rootView = inflater.inflate(R.layout.dialog_base, null);
        View outerView =  rootView.findViewById(R.id.dialog_base_outer_wrapper);
        ViewGroup innerView = (ViewGroup) rootView.findViewById(R.id.dialog_base_inner_wrapper);
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks so they don't reach the outer wrapper
            }
        });

        // Integer.MIN_VALUE means no rule, so with the defaults nothing is added, while
        // showAtCenter returning true forces CENTER_IN_PARENT whatever getLayoutRule returns. The
        // cast requires the inner wrapper to sit inside a RelativeLayout.
        int layoutRule = showAtCenter() ? RelativeLayout.CENTER_IN_PARENT : getLayoutRule();
        if (layoutRule != Integer.MIN_VALUE) {
            RelativeLayout.LayoutParams innerViewLayoutParams =
                (RelativeLayout.LayoutParams) innerView.getLayoutParams();
            innerViewLayoutParams.addRule(layoutRule);
            innerView.setLayoutParams(innerViewLayoutParams);
        }
        View contentView = createContentView();
        if (contentView != null) {
            innerView.addView(contentView);
        }

        window.setContentView(rootView);
    }

    ///////////////////////////////////////////////////////////////////////////
    // api
    ///////////////////////////////////////////////////////////////////////////

    @StyleRes
    protected int getAnimation() {
        return R.style.dialogAnimationEffect;
    }

    protected boolean showAtCenter() {
        return false;
    }

    protected int getLayoutRule() {
        return Integer.MIN_VALUE;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCancelableOnTouchOutside = cancel;
    }
}
