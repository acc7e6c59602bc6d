/*
 * Fills the single text field of a SectionHolder from its header view and clears it on unbind; a
 * second unbind throws because the stored holder reference is already null.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DiskContentAdapter$SectionHolder_ViewBinding implements Unbinder {
  private DiskContentAdapter.SectionHolder target;

  @UiThread
  public DiskContentAdapter$SectionHolder_ViewBinding(DiskContentAdapter.SectionHolder target, View source) {
    this.target = target;

    // Throws an exception naming the field if the header layout lacks this id or the view is not a
    // TextView.
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskContentAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
