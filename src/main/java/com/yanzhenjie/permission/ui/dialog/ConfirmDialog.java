/*
 * Assembles a centered two-button confirmation dialog from values collected by a fluent builder.
 * create wraps a BaseDialog subclass that uses the zoom animation, forces centering and turns off
 * touch-outside dismissal. Its content view is only built when show runs, so builder setters
 * called after create but before show still take effect. Each button dismisses the dialog first
 * and then calls the matching listener, if one was set.
 */
package com.yanzhenjie.permission.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.yanzhenjie.permission.R;

/**
 * Has a private constructor and no members of its own; only the nested Builder is used.
 */
public class ConfirmDialog {

    private ConfirmDialog() {
    }

    public static class Builder {

        private String mTitleText;
        private String mDescText;
        private String mConfirmText;
        /**
         * Default button colors; the single-argument setConfirm and setCancel keep whatever color
         * is current rather than resetting it.
         */
        private int mConfirmColor = Color.parseColor("#2B90EC");
        private String mCancelText;
        private int mCancelColor = Color.parseColor("#A5A5B2");
        private OnClickListener mConfirmListener;
        private OnClickListener mCancelListener;
        private final Context mContext;

        public Builder(Context context) {
            this.mContext = context;
            // Default labels for the confirm and cancel buttons, replaced by setConfirm and
            // setCancel.
            this.mConfirmText = "确定";
            this.mCancelText = "取消";
        }

        public Builder setTitle(String titleText) {
            this.mTitleText = titleText;
            return this;
        }

        public Builder setDesc(String descText) {
            this.mDescText = descText;
            return this;
        }

        public Builder setConfirm(String confirmText) {
            // For example, after setConfirm("OK", Color.RED), a later setConfirm("Yes") keeps the
            // red.
            return setConfirm(confirmText, mConfirmColor);
        }

        public Builder setConfirm(String confirmText, int color) {
            this.mConfirmText = confirmText;
            this.mConfirmColor = color;
            return this;
        }

        public Builder setCancel(String cancelText) {
            return setCancel(cancelText, mCancelColor);
        }

        public Builder setCancel(String cancelText, int color) {
            this.mCancelText = cancelText;
            this.mCancelColor = color;
            return this;
        }

        public Builder setConfirmListener(OnClickListener listener) {
            this.mConfirmListener = listener;
            return this;
        }

        public Builder setCancelListener(OnClickListener listener) {
            this.mCancelListener = listener;
            return this;
        }

        /**
         * Holds the dialog from the latest create call; the button handlers read it at click time
         * to dismiss it.
         */
        private BaseDialog dialog;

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
                    // Called from BaseDialog.show, so each show inflates a fresh view that
                    // reflects the current builder fields.
                    return buildConfirmView();
                }

                @Override
                public void show() {
                    super.show();
                }
            };
            // Goes through BaseDialog's override, so clicks on the outer wrapper are ignored
            // instead of dismissing.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private View buildConfirmView() {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
            initTitle(rootView);
            initDesc(rootView);
            initButton(rootView);
            return rootView;
        }

        private void initTitle(View rootView) {
            TextView titleTxt =  rootView.findViewById(R.id.titleTxt);
            titleTxt.setText(mTitleText);
            // A null or empty title hides the title view entirely; the description view stays
            // visible even when its text is null.
            titleTxt.setVisibility(TextUtils.isEmpty(mTitleText) ? View.GONE : View.VISIBLE);
        }

        private void initDesc(View rootView) {
            TextView descTxt =  rootView.findViewById(R.id.contentTxt);
            descTxt.setText(mDescText);
        }

        private void initButton(View rootView) {
            TextView cancelBtn =  rootView.findViewById(R.id.cancelButton);
            cancelBtn.setText(mCancelText);
            cancelBtn.setTextColor(mCancelColor);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens before the caller's listener runs, and with no listener
                    // set the button only closes the dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (mCancelListener != null) {
                        mCancelListener.onClick(v);
                    }
                }
            });
            TextView okBtn =  rootView.findViewById(R.id.okButton);
            okBtn.setText(mConfirmText);
            okBtn.setTextColor(mConfirmColor);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (mConfirmListener != null) {
                        mConfirmListener.onClick(v);
                    }
                }
            });
        }
    }
}
