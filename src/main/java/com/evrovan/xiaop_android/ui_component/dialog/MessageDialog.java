/*
 * Builds a one-button message dialog through SelectDialog: the description text and colour set
 * here, red by default, and a confirm button labelled with the dialog_ok string in black.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.xiaop_android.R;

public class MessageDialog {

    private MessageDialog() {
    }

    public static class Builder {
        private final Context mContext;
        private String mDescText;
        private String mConfirmText;
        @ColorInt
        private int mDescColor = Color.RED;
        @ColorInt
        private int mConfirmColor = Color.BLACK;

        public Builder(Context context) {
            mContext = context;
            mConfirmText = context.getString(R.string.dialog_ok);
        }

        /**
         * Each call creates a new dialog from the settings as they stand; the message is null if
         * never set.
         */
        public Dialog create() {
            return new SelectDialog.Builder(mContext)
                    .description(mDescText)
                    .descriptionColor(mDescColor)
                    .addSelector(mConfirmText, mConfirmColor, null)
                    .create();
        }

        public Builder message(String text) {
            mDescText = text;
            return this;
        }

        public Builder color(int color) {
            mDescColor = color;
            return this;
        }
    }
}
