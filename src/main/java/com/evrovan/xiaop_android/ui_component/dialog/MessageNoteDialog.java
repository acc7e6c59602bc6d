/*
 * Builds a centered note dialog showing a text, an optional top image and an optional left image
 * that can spin, over a configurable background. A resource ID of 0 for either image hides it. The
 * spin animator is created while the content view is built, started when the dialog is shown, and
 * cancelled and dropped on dismissal. Back and other keys are swallowed unless key events are
 * enabled.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;

public final class MessageNoteDialog {

    private MessageNoteDialog() {
    }

    public static class Builder {
        private final Context mContext;

        private BaseDialog dialog;
        private View rootView;
        private View bodyLayout;

        private ImageView noteTopImg;
        private ImageView noteLeftImg;
        private TextView noteTxt;

        private String note;
        /**
         * 0 means no top image; leftImgResID follows the same rule.
         */
        private int topImgResID;
        /**
         * True by default, so a left image spins unless this is turned off.
         */
        private boolean isLeftImgRotate = true;
        private ObjectAnimator leftRotateAnimator;

        private int leftImgResID;
        private int bodyBgResID = R.drawable.message_note_bg;
        private boolean isResponseDialogKeyEvent;
        private boolean cancelableOnTouchOutside;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setBodyBgResID(@DrawableRes int bodyBgResID) {
            this.bodyBgResID = bodyBgResID;
            return this;
        }

        /**
         * 弹层显示时，左图是否旋转
         */
        public Builder setLeftImageRotate(boolean isLeftImgRotate) {
            this.isLeftImgRotate = isLeftImgRotate;
            return this;
        }

        public Builder setLeftImageResID(@DrawableRes int leftImgResID) {
            this.leftImgResID = leftImgResID;
            return this;
        }

        public Builder setTopImageResID(@DrawableRes int topImgResID) {
            this.topImgResID = topImgResID;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setResponseDialogKeyEvent(boolean responseDialogKeyEvent) {
            isResponseDialogKeyEvent = responseDialogKeyEvent;
            return this;
        }

        /**
         * Touch-outside cancelling follows the builder flag, which is false by default.
         */
        public Dialog create() {
            dialog = new BaseDialog(mContext) {
                @Override
                @StyleRes
                protected int getAnimation() {
                    return R.style.dialogAnimationEffectZoom;
                }

                @Override
                protected boolean showAtCenter() {
                    return true;
                }

                @Override
                protected View createContentView() {
                    return buildNoteContentView();
                }

                @Override
                public void show() {
                    // Starts the spin only if the content view has created an animator, that is, a
                    // left image is set and rotation is on.
                    super.show();
                    if (leftRotateAnimator != null) {
                        leftRotateAnimator.start();
                    }
                }
            };
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            // Returning true consumes the key, so with the default false flag every key, back
            // included, is swallowed; setting the flag lets the dialog handle keys normally.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> !isResponseDialogKeyEvent);
            // Cancels and clears the animator so its endless repeat stops with the dialog.
            dialog.setOnDismissListener(dialog2 -> clearAnimation());
            return dialog;
        }

        protected View buildNoteContentView() {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_note, null);

            bodyLayout = rootView.findViewById(R.id.bodyLayout);
            bodyLayout.setBackgroundResource(bodyBgResID);

            noteTopImg = (ImageView) rootView.findViewById(R.id.noteTopImg);
            if (topImgResID == 0) {
                noteTopImg.setVisibility(View.GONE);
            } else {
                noteTopImg.setVisibility(View.VISIBLE);
                noteTopImg.setImageResource(topImgResID);
            }

            noteLeftImg = (ImageView) rootView.findViewById(R.id.noteLeftImg);
            if (leftImgResID == 0) {
                noteLeftImg.setVisibility(View.GONE);
            } else {
                noteLeftImg.setVisibility(View.VISIBLE);
                noteLeftImg.setImageResource(leftImgResID);
                if (isLeftImgRotate) {
                    // Cancels any animator left from an earlier build before replacing it.
                    if (leftRotateAnimator != null) {
                        clearAnimation();
                    }
                    // One full turn every 1500 ms at constant speed; repeat count -1 means
                    // endless, and RESTART begins each turn again from 0°.
                    leftRotateAnimator = ObjectAnimator.ofFloat(noteLeftImg, "rotation", 0f, 360f);
                    leftRotateAnimator.setDuration(1500).setRepeatCount(-1);
                    leftRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                    leftRotateAnimator.setStartDelay(0);
                    leftRotateAnimator.setInterpolator(new LinearInterpolator());
                }
            }

            noteTxt = (TextView) rootView.findViewById(R.id.noteTxt);
            noteTxt.setText(note);

            return rootView;
        }

        /**
         * Does nothing when no animator exists; after cancelling, the field is set to null so a
         * later show will not restart it.
         */
        private void clearAnimation() {
            if (leftRotateAnimator != null) {
                leftRotateAnimator.cancel();
                leftRotateAnimator = null;
            }
        }

    }

}
