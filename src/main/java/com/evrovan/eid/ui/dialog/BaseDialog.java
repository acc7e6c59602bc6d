/*
 * Base for dialogs whose content a subclass supplies through createContentView, placed inside a
 * full-width window either at the centre or by a RelativeLayout rule. Each show() styles the
 * window, inflates a fresh dialog_base root with outer and inner wrappers, and positions the inner
 * wrapper. It then adds the subclass content to the inner wrapper and sets the root as the window
 * content. Subclasses change animation, dim, clipping and placement by overriding the protected
 * hooks.
 */
package com.evrovan.eid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evrovan.eid.base.R;

/**
 * 对话框基类
 * 主要把对话框可以按照显示位置分为底部，居中，顶部
 *
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mCtx = context;
    }

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    private final Context mCtx;

    private boolean mCancelableOnTouchOutside = true;

    protected ViewGroup outerWrapper;
    protected ViewGroup innerWrapper;

    /**
     * Content is rebuilt on every call, so createContentView runs again each time the dialog is
     * shown, and outerWrapper and innerWrapper point at the newest views.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setWindowAnimations(getAnimation());
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(getDimAmount());
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(R.drawable.transparent_drawable);

        View rootView = LayoutInflater.from(mCtx).inflate(R.layout.dialog_base, null);
        outerWrapper = (ViewGroup) rootView.findViewById(R.id.dialog_base_outer_wrapper);
        innerWrapper = (ViewGroup) rootView.findViewById(R.id.dialog_base_inner_wrapper);
        outerWrapper.setClipChildren(clipChildren());
        outerWrapper.setClipToPadding(clipChildren());
        // Taps outside the content land on the outer wrapper and close the dialog only while
        // touch-outside cancelling is enabled.
        outerWrapper.setOnClickListener(v -> {
            if (mCancelableOnTouchOutside) {
                dismiss();
            }
        });
        // 拦截内容区域的点击，避免触发外层的关闭
        innerWrapper.setOnClickListener(v -> {

        });
        innerWrapper.setClipChildren(clipChildren());
        innerWrapper.setClipToPadding(clipChildren());

        // showAtCenter wins over getLayoutRule; Integer.MIN_VALUE means no rule, which leaves the
        // inner wrapper's layout parameters as inflated.
        int relativeRule;
        if (showAtCenter()) {
            relativeRule = RelativeLayout.CENTER_IN_PARENT;
        } else {
            relativeRule = getLayoutRule();
        }
        if (relativeRule != Integer.MIN_VALUE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerWrapper.getLayoutParams();
            layoutParams.addRule(relativeRule);
            innerWrapper.setLayoutParams(layoutParams);
        }

        View contentView = createContentView();
        if (contentView != null) {
            innerWrapper.addView(contentView);
        }
        window.setContentView(rootView);

        // Clearing these flags lets the window take focus and input-method focus, so edit fields
        // in the content can bring up the soft keyboard, which the next line asks to be shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @StyleRes
    protected int getAnimation() {
        return R.style.baseDialogAnimationEffect;
    }

    protected float getDimAmount() {
        return 0.3f;
    }

    protected boolean showAtCenter() {
        return false;
    }

    protected abstract View createContentView();

    protected boolean clipChildren() {
        return true;
    }

    /**
     * Return a RelativeLayout rule constant to place the content; it is used only when
     * showAtCenter returns false.
     */
    protected int getLayoutRule() {
        return Integer.MIN_VALUE;
    }

    /**
     * Also stored here because the outer wrapper's click handler in show() reads this flag.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.mCancelableOnTouchOutside = cancel;
    }
}
