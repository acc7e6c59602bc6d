/*
 * Base dialog that builds its layout on every show(). It sets the window animation, full width, a
 * 0.3 dim and a transparent background, then inflates dialog_base. It places the inner wrapper
 * with a RelativeLayout rule, adds the view from createContentView, and installs the result as the
 * window content. Subclasses adjust it through getAnimation, showAtCenter, clipChildren and
 * getLayoutRule, and must supply createContentView. Taps outside the content are handled by a
 * click listener on the outer wrapper, which checks mCancelableOnTouchOutside;
 * setCanceledOnTouchOutside keeps that flag in step.
 */
package com.evrovan.xiaop_android.business.happy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evrovan.xiaop_android.R;

public abstract class HappyDialog extends Dialog {
    private final Context mCtx;
    //dialog背景
    protected ViewGroup outerWrapper;
    //dialog内容包裹
    protected ViewGroup innerWrapper;
    /**
     * Defaults to true, so a tap on the outer wrapper dismisses until
     * setCanceledOnTouchOutside(false) is called.
     */
    private boolean mCancelableOnTouchOutside=true;

    public HappyDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mCtx=context;
    }
    public HappyDialog(Context context) {
        this(context,R.style.BaseDialogTheme);
    }

    @Override
    public void show() {
        // Every call inflates a fresh layout and calls createContentView again. Content is
        // therefore rebuilt on each show and replaces the previous window content.
        super.show();
        Window window=getWindow();
        window.setWindowAnimations(getAnimation());
        // The window spans the full width but is only as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.3f);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(R.drawable.transparent_drawable);
        // innerWrapper's layout params are cast to RelativeLayout.LayoutParams further down, so in
        // dialog_base it must sit directly inside a RelativeLayout.
        View contentView= LayoutInflater.from(mCtx).inflate(R.layout.dialog_base,null);
        outerWrapper=contentView.findViewById(R.id.dialog_base_outer_wrapper);
        innerWrapper=contentView.findViewById(R.id.dialog_base_inner_wrapper);
        outerWrapper.setClipChildren(clipChildren());
        outerWrapper.setClipToPadding(clipChildren());
        // The outer wrapper is the area that counts as "outside" the content.
        outerWrapper.setOnClickListener(v->{
            if(mCancelableOnTouchOutside){
                dismiss();
            }
        });
        // This empty listener absorbs taps on the content area, so they never reach the outer
        // wrapper and dismiss the dialog.
        innerWrapper.setOnClickListener(v->{});
        innerWrapper.setClipChildren(clipChildren());
        innerWrapper.setClipToPadding(clipChildren());

        // Integer.MIN_VALUE means "add no rule", as returned by the default getLayoutRule. When
        // showAtCenter is true it replaces any rule with CENTER_IN_PARENT. With both defaults
        // (false, MIN_VALUE) no rule is added.
        int ruleId=showAtCenter()? RelativeLayout.CENTER_IN_PARENT:getLayoutRule();
        if(ruleId!=Integer.MIN_VALUE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerWrapper.getLayoutParams();
            layoutParams.addRule(ruleId);
            innerWrapper.setLayoutParams(layoutParams);
        }

        View child=createContentView();
        // If createContentView returns null, the inner wrapper is left empty.
        if(child!=null) {
            innerWrapper.addView(child);
        }
        window.setContentView(contentView);
        // Clearing both flags lets the window take focus and work with the input method; the next
        // line asks for the soft keyboard to be visible.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @StyleRes
    protected int getAnimation() {
        return R.style.baseDialogAnimationEffect;
    }
    protected boolean showAtCenter(){
        return false;
    }

    protected boolean clipChildren(){
        return true;
    }

    /**
     * A RelativeLayout verb such as ALIGN_PARENT_BOTTOM positions the content. It is only read
     * when showAtCenter returns false.
     */
    protected int getLayoutRule(){
        return Integer.MIN_VALUE;
    }

    protected abstract View createContentView();

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // The flag is stored locally as well, because taps on the outer wrapper are dismissed by
        // this class's own listener.
        mCancelableOnTouchOutside=cancel;
    }
}
