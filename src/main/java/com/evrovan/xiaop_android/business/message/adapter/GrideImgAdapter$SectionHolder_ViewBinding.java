/*
 * Links a SectionHolder to its header text view on construction and clears that reference in
 * unbind, which throws if it is called a second time.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class GrideImgAdapter$SectionHolder_ViewBinding implements Unbinder {
  private GrideImgAdapter.SectionHolder target;

  @UiThread
  public GrideImgAdapter$SectionHolder_ViewBinding(GrideImgAdapter.SectionHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming sectionText if the header layout has no view with this id, or
    // if that view is not a TextView.
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrideImgAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
