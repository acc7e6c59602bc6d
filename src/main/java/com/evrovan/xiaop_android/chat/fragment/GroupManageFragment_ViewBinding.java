/*
 * Wires the manage screen's view to its click handler through ButterKnife. The constructor finds
 * the required manager row and sets a debouncing listener that calls onSwitchManagerLayoutClick.
 * unbind clears that listener and the held references before the base unbind runs.
 */
package com.evrovan.xiaop_android.chat.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class GroupManageFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private GroupManageFragment target;

  private View view2131298533;

  @UiThread
  public GroupManageFragment_ViewBinding(final GroupManageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.switchManagerLayout, "method 'onSwitchManagerLayoutClick'");
    view2131298533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchManagerLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131298533.setOnClickListener(null);
    view2131298533 = null;

    super.unbind();
  }
}
