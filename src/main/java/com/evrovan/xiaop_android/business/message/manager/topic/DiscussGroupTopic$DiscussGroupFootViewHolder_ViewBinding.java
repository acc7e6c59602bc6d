/*
 * Wires the discussion group footer's group-name row to its click handler, on top of the base
 * group footer bindings that the super constructor sets up first. unbind reverses this in the
 * opposite order: it drops the target, removes the listener, and then lets the base class clear
 * its own bindings.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DiscussGroupTopic$DiscussGroupFootViewHolder_ViewBinding extends GroupTopic$GroupFootViewHolder_ViewBinding {
  private DiscussGroupTopic.DiscussGroupFootViewHolder target;

  private View view2131297057;

  @UiThread
  public DiscussGroupTopic$DiscussGroupFootViewHolder_ViewBinding(final DiscussGroupTopic.DiscussGroupFootViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.groupNameLayout, "method 'onGroupNameLayoutClick'");
    view2131297057 = view;
    // A debouncing listener, so rapid repeated taps trigger onGroupNameLayoutClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupNameLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null after the first one.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131297057.setOnClickListener(null);
    view2131297057 = null;

    super.unbind();
  }
}
