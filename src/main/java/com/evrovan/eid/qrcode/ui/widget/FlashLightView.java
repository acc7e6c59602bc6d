/*
 * Shows a tap-to-toggle flash prompt, an icon plus a note, and fades the whole layout in and out
 * over 600 ms. The flags isShowAnim and isHideAnim record which fade is in flight. Each public
 * method sets its own flag and clears the other, so a show can interrupt a hide and a hide can
 * interrupt a show, while a repeat call in the same direction is ignored. showFlashLightView
 * always refreshes the icon and text for the given flash state, even when it skips the fade
 * because the view is already shown.
 */
package com.evrovan.eid.qrcode.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 轻触照亮布局
 */
public class FlashLightView extends RelativeLayout {

    /**
     * Child views found in the inflated layout; showFlashLightView rewrites them on every call.
     */
    private ImageView flashLightImg;
    private TextView noteTxt;

    /**
     * True while a fade to transparent runs; both methods read it to decide whether a call may
     * start a new fade.
     */
    private boolean isHideAnim = false;
    /**
     * True while a fade to opaque runs; it is cleared in that fade's onAnimationEnd or when a hide
     * begins.
     */
    private boolean isShowAnim = false;

    public FlashLightView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlashLightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlashLightView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        // The layout is inflated with this view as the attached root, so the returned view is this
        // layout and the children are looked up under it.
        View flashLightView = inflate(mContext, R.layout.item_flash_light_view, this);
        flashLightImg = flashLightView.findViewById(R.id.flashLightImg);
        noteTxt = flashLightView.findViewById(R.id.noteTxt);
    }

    /**
     * Ignored while already hidden or while a hide fade is running. isHideAnim is cleared in
     * onAnimationEnd or when a show begins, so repeated calls cannot restart the fade.
     */
    public void hideFlashLightView() {
        if (getVisibility() != VISIBLE || isHideAnim) {
            return;
        }
        isHideAnim = true;
        isShowAnim = false;
        // Any running view animation is cleared before the alpha fade is started.
        clearAnimation();
        ViewPropertyAnimator.animate(this)
                .alpha(0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Alpha goes back to 1 once the view is GONE, so it is not left fully
                        // transparent. A later show sets alpha 0 itself before its fade starts.
                        setAlpha(1f);
                        setVisibility(GONE);
                        isHideAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setDuration(600)
                .start();
    }

    public void showFlashLightView(boolean isOn) {
        flashLightImg.setImageResource(isOn ?
                R.drawable.flash_light_icon_on : R.drawable.flash_light_icon_off);
        noteTxt.setText(isOn ? "轻触关闭" : "轻触照亮");
        // Content is updated before this check. The fade is skipped when the view is visible and
        // not fading out, or when a show is already running. Example: visible mid-hide means
        // isHideAnim is true, so the show proceeds and reverses the fade.
        if ((getVisibility() == VISIBLE && !isHideAnim) || isShowAnim) {
            return;
        }
        isShowAnim = true;
        isHideAnim = false;
        clearAnimation();
        // Starting from transparent makes the fade always run 0 to 1, even when a hide had left
        // the alpha part-way down.
        setAlpha(0f);
        ViewPropertyAnimator.animate(this)
                .alpha(1f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Visibility becomes VISIBLE only when the animator starts, and alpha is
                        // forced to 0 again at that moment.
                        setVisibility(VISIBLE);
                        setAlpha(0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only the show flag is cleared here; the view stays VISIBLE at full
                        // alpha.
                        isShowAnim = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setDuration(600)
                .start();
    }
}
