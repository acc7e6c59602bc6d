/*
 * Builds a centered rename dialog with a title, a name field pre-filled with the current file
 * name, and OK and cancel buttons. When shown, the field is focused by a synthetic tap and the
 * part of the name before a dot is selected, so typing replaces it and keeps the extension. OK
 * passes the trimmed text to the assure callback and cancel passes the string "cancel" to the
 * cancel callback; both close the soft keyboard and dismiss first.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.xiaop_android.R;

import rx.functions.Action1;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public final class FileRenameDialog {

    private FileRenameDialog() {
    }

    public static class Builder {
        private final Context mContext;
        private BaseDialog dialog;

        private String title;
        private String hint;
        private String fileName;
        private Action1<String> buttonAssure;
        private Action1<String> buttonCancel;

        private TextView titleTxt;
        private EditText nameEdit;

        private RelativeLayout buttonLayout;
        private TextView okButton;
        private TextView cancelButton;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setButtonAssure(Action1<String> buttonAssure) {
            this.buttonAssure = buttonAssure;
            return this;
        }

        public Builder setButtonCancel(Action1<String> buttonCancel) {
            this.buttonCancel = buttonCancel;
            return this;
        }

        /**
         * Creates the dialog without showing it; touches outside do not dismiss it.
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
                    return buildRenameContentView();
                }

                // After 100 ms, sends a down and an up touch event at (0, 0) to the name field so
                // it takes focus as if tapped, then sets the selection again.
                @Override
                public void show() {
                    super.show();
                    nameEdit.postDelayed(() -> {
                        nameEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        nameEdit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                        if (!TextUtils.isEmpty(fileName)) {
                            // Selection ends at the last dot: for "report.final.pdf" lastIndexOf
                            // gives 12, selecting "report.final"; a name with no dot is selected
                            // whole.
                            int index = fileName.lastIndexOf(".");
                            nameEdit.setSelection(0, index == -1 ? fileName.length() : index);
                        }
                    }, 100);
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        protected View buildRenameContentView() {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_file_rename, null);
            initTitle(contentView);
            initEdit(contentView);
            initButtons(contentView);
            return contentView;
        }

        private void initTitle(View contentView) {
            titleTxt = (TextView) contentView.findViewById(R.id.titleTxt);
            titleTxt.setText(title);
        }

        /**
         * The text is set before the selection so the range falls within it.
         */
        private void initEdit(View contentView) {
            nameEdit = (EditText) contentView.findViewById(R.id.nameEdit);
            nameEdit.setHint(hint);
            nameEdit.setText(fileName);
            if (!TextUtils.isEmpty(fileName)) {
                // Here the first dot marks the end: "report.final.pdf" gives index 6, selecting
                // "report"; the delayed step in show then applies its last-dot range.
                int index = fileName.indexOf(".");
                nameEdit.setSelection(0, index == -1 ? fileName.length() : index);
            }
        }

        private void initButtons(View contentView) {
            buttonLayout = (RelativeLayout) contentView.findViewById(R.id.buttonLayout);
            okButton = (TextView) contentView.findViewById(R.id.okButton);
            cancelButton = (TextView) contentView.findViewById(R.id.cancelButton);
            // Closes the keyboard before dismissing, then hands over the trimmed text, which may
            // be empty; the callback runs after the dialog is dismissed.
            okButton.setOnClickListener(v -> {
                EmoticonsKeyboardUtils.closeSoftKeyboard(nameEdit);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (buttonAssure != null) {
                    buttonAssure.call(nameEdit.getText().toString().trim());
                }
            });
            // Cancel passes the fixed string "cancel" rather than the field's text.
            cancelButton.setOnClickListener(v -> {
                EmoticonsKeyboardUtils.closeSoftKeyboard(nameEdit);
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (buttonCancel != null) {
                    buttonCancel.call("cancel");
                }
            });
        }

    }

}
