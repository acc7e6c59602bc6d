/*
 * Binds the scroll container and text field onto a ViewTextFragment and nulls them on unbind. This
 * is a standalone Unbinder with no parent binding.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ViewTextFragment_ViewBinding implements Unbinder {
  private ViewTextFragment target;

  @UiThread
  public ViewTextFragment_ViewBinding(ViewTextFragment target, View source) {
    this.target = target;

    target.txtContainer = Utils.findRequiredViewAsType(source, R.id.txtContainer, "field 'txtContainer'", ScrollView.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", EditText.class);
  }

  /**
   * Works only once; a second call throws because target has already been set to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ViewTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContainer = null;
    target.txtContent = null;
  }
}
