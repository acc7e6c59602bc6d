/*
 * Builds a centered, white-background note dialog with a zoom animation, one message and up to two
 * buttons. Builder setters only store text, colors, click actions and two flags in fields.
 * create() wraps them in an anonymous BaseDialog whose content view comes from
 * buildNoteContentView(), which reads those fields to fill and show or hide the note and buttons.
 * Every button click runs its action and then calls exit(), which dismisses the dialog held in the
 * shared dialog field and clears it.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.eid.ui.dialog.BaseDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.xiaop_android.R;

import rx.functions.Action0;

public final class WhiteNoteDialog {

    private WhiteNoteDialog() {
    }

    /**
     * 白色背景板Note Dialog, 居中弹出, 可定义提示note内容/按钮内容点击事件, 默认点击按钮关闭Dialog, 弹出动画为Zoom形式
     */
    public static class Builder {

        private final Context mContext;

        private String note;
        /**
         * Color defaults are read from resources when the Builder is constructed.
         */
        private int noteColor = ResUtils.getColor(R.color.style_black);
        private String positiveNote = "我知道了";
        /**
         * Copies the default note color once, at construction; a color passed later to setNote
         * does not carry over to the positive button.
         */
        private int positiveColor = noteColor;
        private Action0 positiveAction;
        /**
         * Default negative action dismisses the dialog; the click listener then calls exit()
         * again, which finds dialog already null and only re-clears it.
         */
        private Action0 negativeAction = new Action0() {
            @Override
            public void call() {
                exit();
            }
        };

        private int negativeColor = Color.parseColor("#FF2B90FF");
        private String negativeNote;


        private View rootView;
        private TextView noteTxt;
        private LinearLayout bottomLayout;
        private TextView positiveNoteTxt;
        private TextView negativeNoteTxt;

        private BaseDialog dialog;

        /**
         * Defaults to false, so the key listener in create() consumes every key, including back.
         */
        private boolean isResponseDialogKeyEvent;
        private boolean cancelableOnTouchOutside = true;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * 设置note内容
         */
        public Builder setNote(String note) {
            // Keeps whatever note color is currently set, the default or an earlier one.
            return setNote(note, noteColor);
        }

        /**
         * 设置note内容及颜色
         */
        public Builder setNote(String note, int noteColor) {
            this.note = note;
            this.noteColor = noteColor;
            return this;
        }

        /**
         * 设置positive按钮文案, 颜色默认为与note相同颜色
         */
        public Builder setPositiveNote(String positiveNote) {
            // Keeps the current color, and the overload below keeps the current action.
            return setPositiveNote(positiveNote, positiveColor);
        }

        /**
         * 设置positive按钮文案及颜色
         */
        public Builder setPositiveNote(String positiveNote, int positiveColor) {
            return setPositiveNote(positiveNote, positiveColor, positiveAction);
        }

        /**
         * 设置positive按钮文案及颜色, 设置点击事件Action0. 点击按钮后关闭Dialog
         */
        public Builder setPositiveNote(String positiveNote, int positiveColor, Action0 positiveAction) {
            this.positiveNote = positiveNote;
            this.positiveColor = positiveColor;
            this.positiveAction = positiveAction;
            return this;
        }

        /**
         * 取消按钮文案, 默认点击后关闭Dialog
         */
        public Builder setNegativeNote(String negativeNote) {
            return setNegativeNote(negativeNote, negativeColor);
        }

        /**
         * 设置negative按钮颜色, 默认为蓝色
         */
        public Builder setNegativeNote(String negativeNote, int negativeColor) {
            // Keeps the current negative action, which is the dismissing default unless replaced.
            return setNegativeNote(negativeNote, negativeColor, negativeAction);
        }

        /**
         * 设置negative按钮颜色, 默认为蓝色, 设置点击事件Action0. 点击按钮后关闭Dialog
         */
        public Builder setNegativeNote(String negativeNote, int negativeColor, Action0 negativeAction) {
            this.negativeNote = negativeNote;
            this.negativeColor = negativeColor;
            // Passing null removes the default action; the button still closes the dialog through
            // exit() in its click listener.
            this.negativeAction = negativeAction;
            return this;
        }

        /**
         * 设置点击Dialog外围空白部分是否关闭Dialog, 默认关闭
         */
        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        /**
         * 设置Dialog是否响应各种keyevent, 默认不响应(点击back key不会关闭Dialog)
         */
        public Builder setResponseDialogKeyEvent(boolean isResponseDialogKeyEvent) {
            this.isResponseDialogKeyEvent = isResponseDialogKeyEvent;
            return this;
        }

        /**
         * Each call replaces the dialog field, so exit() only dismisses the dialog from the most
         * recent create().
         */
        public Dialog create() {
            dialog = new BaseDialog(mContext) {
                @StyleRes
                @Override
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
                    super.show();
                }
            };

            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            // Returning true marks a key event as handled, so with the flag false the dialog
            // ignores back and other keys.
            dialog.setOnKeyListener((dialogInterface, keycode, event) -> !isResponseDialogKeyEvent);
            return dialog;
        }

        protected View buildNoteContentView() {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_white_note, null);

            noteTxt = (TextView) rootView.findViewById(R.id.noteTxt);
            noteTxt.setText(note);
            noteTxt.setTextColor(noteColor);

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);

            positiveNoteTxt = (TextView) rootView.findViewById(R.id.positiveNoteTxt);
            negativeNoteTxt = (TextView) rootView.findViewById(R.id.negativeNoteTxt);

            boolean isPositiveNoteEmpty = TextUtils.isEmpty(positiveNote);
            boolean isNegativeNoteEmpty = TextUtils.isEmpty(negativeNote);

            // With no text for either button, the whole bottom bar is hidden and no click
            // listeners are attached.
            if(isPositiveNoteEmpty && isNegativeNoteEmpty) {
                bottomLayout.setVisibility(View.GONE);
                return rootView;
            }

            bottomLayout.setVisibility(View.VISIBLE);

            positiveNoteTxt.setTextColor(positiveColor);
            positiveNoteTxt.setText(positiveNote);
            positiveNoteTxt.setVisibility(isPositiveNoteEmpty ? View.GONE : View.VISIBLE);
            // Backgrounds depend on which buttons are shown: a positive button alone uses the
            // bottom background, and with both present the positive one uses the left background
            // and the negative one the right.
            positiveNoteTxt.setBackgroundResource(isNegativeNoteEmpty ? R.drawable.bg_white_note_bottom : R.drawable.bg_white_note_left);
            // The action runs before exit(), so it runs while the dialog is still showing.
            positiveNoteTxt.setOnClickListener(v -> {
                if(positiveAction != null) {
                    positiveAction.call();
                }

                exit();
            });

            negativeNoteTxt.setTextColor(negativeColor);
            negativeNoteTxt.setText(negativeNote);
            negativeNoteTxt.setVisibility(isNegativeNoteEmpty ? View.GONE : View.VISIBLE);
            negativeNoteTxt.setBackgroundResource(isPositiveNoteEmpty ? R.drawable.bg_white_note_bottom : R.drawable.bg_white_note_right);
            negativeNoteTxt.setOnClickListener(v -> {
                if(negativeAction != null) {
                    negativeAction.call();
                }

                exit();
            });

            return rootView;
        }

        /**
         * Also reached from the default negative action; the null check lets a second call do
         * nothing but clear the field.
         */
        private void exit() {
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = null;
        }

    }


}
