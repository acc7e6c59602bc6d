/*
 * Binds LoginFragment to its layout: the constructor looks up required views, sets the four view
 * fields and attaches listeners that pass clicks and text changes to the fragment's methods. Each
 * view with a listener, and each text watcher, is kept in a field so that unbind can detach
 * exactly what was attached and clear the fragment's view references. A second unbind throws.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

public class LoginFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private LoginFragment target;

  private View view7f080024;

  private View view7f0800d7;

  private View view7f08014e;

  private View view7f08014f;

  private TextWatcher view7f08014fTextWatcher;

  private View view7f080150;

  private TextWatcher view7f080150TextWatcher;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with the quoted description if the layout lacks this view or the view has another
    // type.
    target.edtUserName = Utils.findRequiredViewAsType(source, R.id.userNameInput, "field 'edtUserName'", ComposeEditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.pwdInput, "field 'edtPassword'", ComposeEditText.class);
    view = Utils.findRequiredView(source, R.id.loginTxt, "field 'loginTxt' and method 'onLoginClick'");
    target.loginTxt = Utils.castView(view, R.id.loginTxt, "field 'loginTxt'", TextView.class);
    view7f080024 = view;
    // A DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.debugTxt, "field 'versionSwitchTxt' and method 'changToRelease'");
    target.versionSwitchTxt = Utils.castView(view, R.id.debugTxt, "field 'versionSwitchTxt'", TextView.class);
    view7f0800d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changToRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPwdTxt, "method 'forgetPassword'");
    view7f08014e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    // Watchers go on the inner edit views rather than on the ComposeEditText wrappers; both fields
    // call the same onTextChanged after each edit.
    view = Utils.findRequiredView(source, R.id.userNameInputEdit, "method 'onTextChanged'");
    view7f08014f = view;
    view7f08014fTextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f08014fTextWatcher);
    view = Utils.findRequiredView(source, R.id.pwdInputEdit, "method 'onTextChanged'");
    view7f080150 = view;
    view7f080150TextWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f080150TextWatcher);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtUserName = null;
    target.edtPassword = null;
    target.loginTxt = null;
    target.versionSwitchTxt = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // fragment.
    view7f080024.setOnClickListener(null);
    view7f080024 = null;
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
    view7f08014e.setOnClickListener(null);
    view7f08014e = null;
    ((TextView) view7f08014f).removeTextChangedListener(view7f08014fTextWatcher);
    view7f08014fTextWatcher = null;
    view7f08014f = null;
    ((TextView) view7f080150).removeTextChangedListener(view7f080150TextWatcher);
    view7f080150TextWatcher = null;
    view7f080150 = null;

    super.unbind();
  }
}
