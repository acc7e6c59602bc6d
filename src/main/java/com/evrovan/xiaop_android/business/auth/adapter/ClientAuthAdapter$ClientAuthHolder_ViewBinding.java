/*
 * Binds the four views of a client-list row to the holder's fields and clears them again on
 * unbind.
 */
package com.evrovan.xiaop_android.business.auth.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

/**
 * Each instance serves one holder until `unbind` is called.
 */
public class ClientAuthAdapter$ClientAuthHolder_ViewBinding implements Unbinder {
  private ClientAuthAdapter.ClientAuthHolder target;

  @UiThread
  public ClientAuthAdapter$ClientAuthHolder_ViewBinding(ClientAuthAdapter.ClientAuthHolder target,
      View source) {
    this.target = target;

    // `findRequiredView` throws when the id is absent from the row layout. The quoted field name
    // goes into that message.
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.disconnectTxt = Utils.findRequiredViewAsType(source, R.id.disconnectTxt, "field 'disconnectTxt'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientAuthAdapter.ClientAuthHolder target = this.target;
    // A second `unbind` fails here, because the first one set `target` to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first so that the holder is no longer held by this binding.
    this.target = null;

    target.topLine = null;
    target.nameTxt = null;
    target.disconnectTxt = null;
    target.bottomLine = null;
  }
}
