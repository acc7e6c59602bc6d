/*
 * Connects a ChildTaskViewHolder to the views of its inflated row and detaches them again. The
 * constructor looks up four required views by id and stores them in the holder. It then stores the
 * root view both in the holder and in a private field, and routes its clicks to rootClicked.
 * unbind may run at most once after construction: it nulls the holder's view fields, removes the
 * root's click listener and drops both references.
 */
package com.evrovan.xiaop_android.mytask.adapter;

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
   * Kept so unbind can still reach the root view and remove its listener after the holder's own
   * root field has been nulled.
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
    // The root is fetched once as a plain View and that same object is cast into the field,
    // remembered and given the listener. findRequiredView fails with the quoted description if the
    // id is not in source.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'rootClicked'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", RelativeLayout.class);
    view2131298168 = view;
    // The debouncing listener ignores further clicks until a posted reset has run on the main
    // thread, so a quick double tap calls rootClicked once.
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
    // The first unbind nulls this.target, so a second call lands here and throws instead of
    // touching views that were already released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.circle = null;
    target.taskTitle = null;
    target.time = null;
    target.userHeadIcon = null;
    target.root = null;

    view2131298168.setOnClickListener(null);
    view2131298168 = null;
  }
}
