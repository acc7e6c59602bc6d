/*
 * Looks up the single sectionText view of a year header row under the source view, assigns it to
 * HappyMyPublishAdapter.SectionHolder, and clears it again on unbind.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class HappyMyPublishAdapter$SectionHolder_ViewBinding implements Unbinder {
  private HappyMyPublishAdapter.SectionHolder target;

  @UiThread
  public HappyMyPublishAdapter$SectionHolder_ViewBinding(HappyMyPublishAdapter.SectionHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException when the header layout lacks sectionText.
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyMyPublishAdapter.SectionHolder target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
