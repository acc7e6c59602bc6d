/*
 * Binds the section header's single text view into a DiskContactSelectListAdapter.SectionHolder
 * and clears it again on unbind; a second unbind throws because the target is nulled the first
 * time.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DiskContactSelectListAdapter$SectionHolder_ViewBinding implements Unbinder {
  private DiskContactSelectListAdapter.SectionHolder target;

  @UiThread
  public DiskContactSelectListAdapter$SectionHolder_ViewBinding(
      DiskContactSelectListAdapter.SectionHolder target, View source) {
    this.target = target;

    // The lookup fails with an exception if the header layout has no sectionText view, so the
    // layout and the holder must stay in step.
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskContactSelectListAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
