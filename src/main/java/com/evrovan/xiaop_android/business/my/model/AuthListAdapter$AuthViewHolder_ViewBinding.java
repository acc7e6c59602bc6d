/*
 * Fills the four text views of one AuthListAdapter row holder from its item view and clears them
 * again on unbind. Each lookup throws, quoting the field name, if the id is missing or is not a
 * TextView. Unbind may be called once; a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.my.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class AuthListAdapter$AuthViewHolder_ViewBinding implements Unbinder {
  private AuthListAdapter.AuthViewHolder target;

  @UiThread
  public AuthListAdapter$AuthViewHolder_ViewBinding(AuthListAdapter.AuthViewHolder target, View source) {
    this.target = target;

    target.authName = Utils.findRequiredViewAsType(source, R.id.authName, "field 'authName'", TextView.class);
    target.authType = Utils.findRequiredViewAsType(source, R.id.authType, "field 'authType'", TextView.class);
    target.authPermission = Utils.findRequiredViewAsType(source, R.id.authPermission, "field 'authPermission'", TextView.class);
    target.delBtn = Utils.findRequiredViewAsType(source, R.id.delBtn, "field 'delBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthListAdapter.AuthViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call fail the check above.
    this.target = null;

    target.authName = null;
    target.authType = null;
    target.authPermission = null;
    target.delBtn = null;
  }
}
