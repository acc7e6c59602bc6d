/*
 * Wraps SelectDialog in a smaller builder for a yes/no confirmation made of a description, one
 * confirm option and a cancel option. The Builder starts from defaults that its chained setters
 * override: a black description at size 12, a red confirm option, a black cancel option, and texts
 * taken from the dialog_ok and dialog_cancel string resources. create() forwards every value to
 * SelectDialog.Builder.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View.OnClickListener;

import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.xiaop_android.R;

public class ConfirmDialog {

    /**
     * Not instantiable; only the nested Builder is used.
     */
    private ConfirmDialog() {

    }

    public static class Builder {
        private final Context mContext;
        private String mDescText;
        @ColorInt
        private int mDescColor = ResUtils.getColor(R.color.style_black);
        private int mDescSize = 12;
        private String mConfirmText;
        @ColorInt
        private int mConfirmColor = Color.RED;
        private OnClickListener mConfirmListener;
        private String mCancelText;
        @ColorInt
        private int mCancelColor = Color.BLACK;
        private OnClickListener mCancelListener;

        /**
         * The default button texts are resolved from the context here, so the context must be able
         * to load string resources when the builder is constructed.
         */
        public Builder(Context context) {
            mContext = context;
            mConfirmText = context.getString(R.string.dialog_ok);
            mCancelText = context.getString(R.string.dialog_cancel);
        }

        /**
         * Builds a new SelectDialog from the current values on each call, so one builder can
         * produce several dialogs; a null description or listener is passed through unchanged.
         */
        public Dialog create() {
            return new SelectDialog.Builder(mContext)
                    .description(mDescText)
                    .descriptionColor(mDescColor)
                    .descriptionSize(mDescSize)
                    .addSelector(mConfirmText, mConfirmColor, mConfirmListener)
                    .showCancel(mCancelText, mCancelColor, mCancelListener)
                    .create();
        }

        public Builder description(String text) {
            mDescText = text;
            return this;
        }

        public Builder descriptionColor(@ColorInt int descColor) {
            mDescColor = descColor;
            return this;
        }

        /**
         * The value goes to SelectDialog's descriptionSize as it is; the default is 12.
         */
        public Builder descriptionSize(int spValue) {
            mDescSize = spValue;
            return this;
        }

        public Builder confirmText(String text) {
            mConfirmText = text;
            return this;
        }

        public Builder confirmColor(@ColorInt int color) {
            mConfirmColor = color;
            return this;
        }

        public Builder confirmListener(OnClickListener l) {
            mConfirmListener = l;
            return this;
        }

        public Builder cancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder cancelColor(@ColorInt int color) {
            mCancelColor = color;
            return this;
        }

        public Builder cancelListener(OnClickListener l) {
            mCancelListener = l;
            return this;
        }
    }

}
