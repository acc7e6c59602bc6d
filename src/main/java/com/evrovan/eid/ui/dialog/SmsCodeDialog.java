/*
 * Wraps SmsCodeView in a centered BaseDialog with back presses and outside taps disabled, so it
 * closes through the view's cancel image or dismiss(). The Builder keeps the dialog and view it
 * created, so later calls such as isShowing, resetCaptchaPromptView and getBodyHeight act on the
 * current instance. dismiss() hides the keyboard, dismisses both and drops the references, after
 * which create() must be called again to get a new dialog.
 */
package com.evrovan.eid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.eid.base.R;
import com.evrovan.eid.ui.widget.SmsCodeView;

import me.yokeyword.fragmentation.SupportHelper;

public final class SmsCodeDialog {

    private SmsCodeDialog() {

    }

    public static class Builder {
        private final Context context;

        private SmsCodeView.InputFinishListener inputFinishListener;
        private SmsCodeView.CaptchaRequestListener captchaRequestListener;

        private View rootView;
        private SmsCodeView smsCodeView;

        /**
         * Set only by create() and reset to null by dismiss().
         */
        public BaseDialog dialog;

        private boolean isShowVirtualKeyboard = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setInputFinishListener(SmsCodeView.InputFinishListener inputFinishListener) {
            this.inputFinishListener = inputFinishListener;
            return this;
        }

        public Builder setCaptchaRequestListener(SmsCodeView.CaptchaRequestListener captchaRequestListener) {
            this.captchaRequestListener = captchaRequestListener;
            return this;
        }

        public Builder setVirtualKeyboardShow(boolean isShowVirtualKeyboard) {
            this.isShowVirtualKeyboard = isShowVirtualKeyboard;
            return this;
        }

        public Dialog create() {
            dialog = new BaseDialog(context) {

                @Override
                protected View createContentView() {
                    return Builder.this.buildContentView();
                }

                @Override
                protected boolean showAtCenter() {
                    return true;
                }

                @Override
                public void show() {
                    super.show();
                    Builder.this.showSoftInput();
                }
            };
            dialog.setCanceledOnTouchOutside(false);
            // Consumes the back key's down event so it never reaches the dialog's own back
            // handling. Every other key returns false and is passed on.
            dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
            return dialog;
        }


        /**
         * Listeners and the keyboard flag are handed to the view here, so the setters must be
         * called before the content is built to take effect.
         */
        protected View buildContentView() {
            rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_sms_code, null);
            smsCodeView = (SmsCodeView) rootView.findViewById(R.id.smsCodeView);
            smsCodeView.getImgCancel().setOnClickListener(v -> Builder.this.dismiss());
            smsCodeView.setInputFinishListener(inputFinishListener);
            smsCodeView.setCaptchaRequestListener(captchaRequestListener);
            smsCodeView.setVirtualKeyboardViewShow(isShowVirtualKeyboard);
            return rootView;
        }

        public void dismiss() {
            try {
                // Exceptions are swallowed so the rest of dismiss() still runs when there is no
                // dialog or window, as on a second call.
                SupportHelper.hideSoftInput(dialog.getWindow().getDecorView());
            } catch (Exception e) {
            }
            if (smsCodeView != null) {
                smsCodeView.dismiss();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            smsCodeView = null;
            dialog = null;
        }

        public boolean isShowing() {
            return null != dialog && dialog.isShowing();
        }

        public void showSoftInput() {
            if (null != smsCodeView) {
                smsCodeView.showSoftInput();
            }
        }

        public void hideSoftInput() {
            if (null != smsCodeView) {
                smsCodeView.hideSoftInput();
            }
        }

        public void resetCaptchaPromptView() {
            if (!isShowing() || smsCodeView == null) return;
            smsCodeView.resetCaptchaPromptView();
        }

        /**
         * Returns 0 when no view exists. View.getHeight is also 0 until the view has been laid
         * out.
         */
        public int getBodyHeight() {
            return smsCodeView == null ? 0 : smsCodeView.getHeight();
        }
    }
}
