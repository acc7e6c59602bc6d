/*
 * Wires a ChildTaskViewHolder to the views of its row and sends clicks on the root layout to its
 * rootClicked method. The constructor fills the holder's fields from the source view, and unbind
 * later clears them and removes the click listener. Each required lookup throws if the id is
 * missing or the view has another type, so the row layout must contain all five ids.
 */
package com.evrovan.xiaop_android.business.mytask.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class TaskInfoAdapter$ChildTaskViewHolder_ViewBinding implements Unbinder {
  private TaskInfoAdapter.ChildTaskViewHolder target;

  /**
   * Keeps the root view after binding so unbind can remove the listener that was set on it.
   */
  private View view2131298168;

  @UiThread
  public TaskInfoAdapter$ChildTaskViewHolder_ViewBinding(
      final TaskInfoAdapter.ChildTaskViewHolder target, View source) {
    this.target = target;

    View view;
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", ImageView.class);
    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.taskTitle, "field 'taskTitle'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.userHeadIcon = Utils.findRequiredViewAsType(source, R.id.userHeadIcon, "field 'userHeadIcon'", SimpleDraweeView.class);
    // One lookup feeds both the root field and the click listener, so the layout needs only the
    // single root id.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'rootClicked'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", RelativeLayout.class);
    view2131298168 = view;
    // The debouncing listener drops a click that arrives straight after an accepted one, so a
    // double tap calls rootClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rootClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskInfoAdapter.ChildTaskViewHolder target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circle = null;
    target.taskTitle = null;
    target.time = null;
    target.userHeadIcon = null;
    target.root = null;

    // Removing the listener also drops the anonymous class's hold on the holder.
    view2131298168.setOnClickListener(null);
    view2131298168 = null;
  }
}
