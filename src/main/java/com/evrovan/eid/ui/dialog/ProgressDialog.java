/*
 * Shows a modal loading dialog with a tinted spinner and an optional note; chained setters
 * configure it and show() opens it. show() builds the AlertDialog only when none is on screen, but
 * it reapplies the key handling, spinner colour and note on every call, so calling show() again
 * after changing settings updates an open dialog. The progressDialog field is the one shared
 * handle: hideLoading() and the dismiss callback set it to null, and the getters return null while
 * it is null.
 */
package com.evrovan.eid.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.utils.ToastUtils;

public final class ProgressDialog {
    private final Context context;
    private AlertDialog progressDialog;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean isCancelable = true;            // 是否可取消
    private boolean allowBackKeyClose = true;      // 返回键是否可以关闭窗口
    private boolean isNeedNote = false;              //是否需要显示提示
    private boolean isNeedDoubleBack = false;      // 是否需要双击返回键
    private long exitTime;                            // 上次按返回键的时间
    private String note = "请稍后...";                  //提示内容
    @ColorInt
    private int noteColor = 0xFFFFFFFF;             // 字体颜色
    @ColorRes
    private int progressColor = R.color.progress_dialog_color;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public ProgressDialog setProgressColor(@ColorRes int colorId) {
        this.progressColor = colorId;
        return this;
    }

    /**
     * This is read only when show() builds a new dialog, so a dialog already on screen keeps the
     * value it was built with.
     */
    public ProgressDialog setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
        return this;
    }

    public ProgressDialog setAllowBackKeyClose(boolean allowBackKeyClose) {
        this.allowBackKeyClose = allowBackKeyClose;
        return this;
    }

    public ProgressDialog setNeedNote(boolean needNote) {
        isNeedNote = needNote;
        return this;
    }

    public ProgressDialog setNeedDoubleBack(boolean needDoubleBack) {
        isNeedDoubleBack = needDoubleBack;
        return this;
    }

    public ProgressDialog setNote(String note) {
        this.note = note;
        return this;
    }

    public ProgressDialog setNoteColor(@ColorInt int noteColor) {
        this.noteColor = noteColor;
        return this;
    }

    public ProgressDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @SuppressLint("NewApi")
    public AlertDialog show() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new AlertDialog.Builder(context)
                    .setCancelable(isCancelable)
                    .setView(View.inflate(context, R.layout.dialog_progress, null))
                    .setOnDismissListener(dialog -> onDialogDismiss(dialog))
                    .show();
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent_drawable);
        }
        // Returning true consumes every key. The back key can therefore close the dialog only
        // through this handler, and cannot close it at all when allowBackKeyClose is false,
        // whatever isCancelable says.
        progressDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (allowBackKeyClose && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // With double-back on, a press more than 2000 ms after the last recorded one only
                // records its time, and a second press within 2000 ms falls to the else branch and
                // closes. Example: exitTime 10000, a press at 13000 arms it, and a press at 14500
                // (1500 ms later) dismisses. With double-back off, every press dismisses.
                if (isNeedDoubleBack && System.currentTimeMillis() - exitTime > 2000) {
                    if (isNeedNote)
                        ToastUtils.toast("再按一次取消加载");
                    exitTime = System.currentTimeMillis();
                } else {
                    if (isNeedNote)
                        ToastUtils.toast("已取消");
                    hideLoading();
                }
            }
            return true;
        });
        ProgressBar progressBar = getProgressBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(context, progressColor));
        }
        TextView noteText = getNoteText();
        // A null or empty note hides the text view, and noteColor is applied only when a note is
        // shown.
        if (TextUtils.isEmpty(note))
            noteText.setVisibility(View.GONE);
        else {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText(note);
            noteText.setTextColor(noteColor);
        }
        return progressDialog;
    }

    public ProgressBar getProgressBar() {
        return progressDialog == null ? null : (ProgressBar) progressDialog.findViewById(R.id.loadProgressBar);
    }

    public TextView getNoteText() {
        return progressDialog == null ? null : (TextView) progressDialog.findViewById(R.id.loadText);
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        // The field is cleared only when the dismissed dialog is the current one, so an older
        // dialog's callback cannot null out a newer dialog. After hideLoading() the field is
        // already null, so only the listener runs.
        if (progressDialog == dialogInterface) {
            progressDialog = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    public boolean isShow() {
        return progressDialog == null ? false : progressDialog.isShowing();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
