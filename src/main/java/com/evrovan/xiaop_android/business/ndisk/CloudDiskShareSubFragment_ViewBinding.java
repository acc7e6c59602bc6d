/*
 * Adds one click handler to the shared-disk sub-fragment on top of the parent binding. The
 * superclass constructor first fills the inherited fields and listeners, then searchChoiceTxt gets
 * a debounced listener that calls onSearchChoiceClick. unbind clears this listener before the
 * parent's own cleanup.
 */
package com.evrovan.xiaop_android.business.ndisk;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public final class CloudDiskShareSubFragment_ViewBinding extends CloudDiskSubFragment_ViewBinding {
  private CloudDiskShareSubFragment target;

  private View view2131298204;

  @UiThread
  public CloudDiskShareSubFragment_ViewBinding(final CloudDiskShareSubFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The parent binding already stores this view in the searchChoiceTxt field, so here it is only
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.searchChoiceTxt, "method 'onSearchChoiceClick'");
    view2131298204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchChoiceClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling target first makes a second unbind throw before it reaches the already-cleared view
    // field.
    target = null;

    view2131298204.setOnClickListener(null);
    view2131298204 = null;

    super.unbind();
  }
}
