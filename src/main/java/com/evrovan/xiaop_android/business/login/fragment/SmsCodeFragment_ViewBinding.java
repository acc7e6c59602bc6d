/*
 * Binds SmsCodeFragment's views and its resend click. The resend view is found, cast to a
 * TextView, stored in the fragment, and given a click listener that calls onRetryVerifyCode. The
 * code input is found as a VerificationCodeEditText. unbind clears both fields, removes the
 * listener, and throws if it is called a second time.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.VerificationCodeEditText;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SmsCodeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private SmsCodeFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was attached to.
   */
  private View retryVerifyCodeView;

  @UiThread
  public SmsCodeFragment_ViewBinding(final SmsCodeFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The lookup message names both the field and the click method, since this one view serves
    // both bindings.
    view = Utils.findRequiredView(source, R.id.retryVerifyCodeTxt, "field 'retryVerifyCodeTxt' and method 'onRetryVerifyCode'");
    target.retryVerifyCodeTxt = Utils.castView(view, R.id.retryVerifyCodeTxt, "field 'retryVerifyCodeTxt'", TextView.class);
    retryVerifyCodeView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession, so a
    // double tap on resend does not fire two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryVerifyCode();
      }
    });
    target.verificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.verificationCodeEditText, "field 'verificationCodeEditText'", VerificationCodeEditText.class);
  }

  @Override
  public void unbind() {
    SmsCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retryVerifyCodeTxt = null;
    target.verificationCodeEditText = null;

    // Removing the listener drops its reference to the fragment, so clicks after unbind do
    // nothing.
    retryVerifyCodeView.setOnClickListener(null);
    retryVerifyCodeView = null;

    super.unbind();
  }
}
