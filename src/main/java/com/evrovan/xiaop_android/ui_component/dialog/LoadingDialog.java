/*
 * Shows a transparent loading dialog with a custom layout, reusing the one already on screen, and
 * tracks it in a single field that is cleared on dismissal. Back-key handling is configurable:
 * ignored, closing at once, or needing a second press within 2000 ms, each with optional toasts.
 */
package com.evrovan.xiaop_android.ui_component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;

public class LoadingDialog {

    private final Context context;
    private DialogInterface.OnDismissListener dismissListener;
    private AlertDialog loadingDialog;

    /**
     * False by default, so back presses are swallowed and the dialog stays.
     */
    private boolean allowBackKeyClose;
    private boolean isNeedNote = true;
    private boolean isNeedDoubleBack = true;
    private boolean isCancelable = false;
    private long exitTime;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog setAllowBackKeyClose(boolean allowBackKeyClose) {
        this.allowBackKeyClose = allowBackKeyClose;
        return this;
    }

    public LoadingDialog setNeedNote(boolean needNote) {
        isNeedNote = needNote;
        return this;
    }

    public LoadingDialog setNeedDoubleBack(boolean needDoubleBack) {
        isNeedDoubleBack = needDoubleBack;
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        isCancelable = cancelable;
        return this;
    }

    public LoadingDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public AlertDialog show() {
        // A new AlertDialog is made only when none is showing; its window content is swapped for
        // the loading layout with a fully transparent background, so the title and button set here
        // are replaced by that layout.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new AlertDialog.Builder(context)
                    .setTitle("加载中")
                    .setPositiveButton("关闭", null)
                    .setCancelable(isCancelable)
                    .setOnDismissListener(dialog -> onDialogDismiss(dialog))
                    .show();
            loadingDialog.getWindow().setContentView(R.layout.dialog_loading);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Reinstalled on every call; it returns true for every key, so keys other than an allowed
        // back press do nothing.
        loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (allowBackKeyClose && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                // exitTime starts at 0, so the first press takes the else branch; a second press
                // 1500 ms later passes the 2000 ms check and hides, one 2500 ms later just
                // re-arms.
                if (!isNeedDoubleBack || System.currentTimeMillis() - exitTime <= 2000) {
                    if (isNeedNote)
                        ToastUtils.toast("已取消");
                    hideLoading();
                } else {
                    if (isNeedNote)
                        ToastUtils.toast("再按一次取消加载");
                    exitTime = System.currentTimeMillis();
                }
            }
            return true;
        });
        return loadingDialog;
    }

    /**
     * Clears the field only when the dismissed dialog is the current one, so dismissing an older
     * dialog does not drop a newer reference.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        if (loadingDialog == dialog)
            loadingDialog = null;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public boolean isShow() {
        return loadingDialog == null ? false : loadingDialog.isShowing();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
