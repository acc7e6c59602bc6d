/*
 * Connects NoNetNoteFragment's txtContent field to the view with that id under the given root,
 * after the base binding has handled its own fields, and clears the field again on unbind.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class NoNetNoteFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private NoNetNoteFragment target;

  @UiThread
  public NoNetNoteFragment_ViewBinding(NoNetNoteFragment target, View source) {
    super(target, source);

    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", TextView.class);
  }

  @Override
  public void unbind() {
    NoNetNoteFragment target = this.target;
    // A second unbind throws instead of clearing fields twice; the target is dropped before the
    // base unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;

    super.unbind();
  }
}
