/*
 * Binds AddNewTaskFragment's five view fields from the inflated layout and routes taps on the
 * owner and deadline rows to chooseOwnerClicked and chooseDeadTimeClicked. The constructor does
 * the lookups and attaches the listeners; unbind undoes both and then calls the parent unbind.
 */
package com.evrovan.xiaop_android.mytask;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddNewTaskFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AddNewTaskFragment target;

  private View chooseOwnerView;
  private View chooseDeadTimeView;

  /**
   * Each required lookup throws if the id is missing or the view has the wrong type, and the
   * message names the field. The click listeners are debouncing ones, so rapid repeat taps are not
   * all delivered.
   */
  @UiThread
  public AddNewTaskFragment_ViewBinding(AddNewTaskFragment target, View source) {
    super(target, source);

    this.target = target;

    target.taskDes = Utils.findRequiredViewAsType(source, R.id.taskDes, "field 'taskDes'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.chooseOwner, "field 'chooseOwner' and method 'chooseOwnerClicked'");
    target.chooseOwner = Utils.castView(view, R.id.chooseOwner, "field 'chooseOwner'", RelativeLayout.class);
    chooseOwnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseOwnerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseDeadTime, "field 'chooseDeadTime' and method 'chooseDeadTimeClicked'");
    target.chooseDeadTime = Utils.castView(view, R.id.chooseDeadTime, "field 'chooseDeadTime'", RelativeLayout.class);
    chooseDeadTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDeadTimeClicked();
      }
    });
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.ownerName, "field 'ownerName'", TextView.class);
    target.deadTime = Utils.findRequiredViewAsType(source, R.id.deadTime, "field 'deadTime'", TextView.class);
  }

  /**
   * May run only once. target is nulled first, so a second call throws IllegalStateException.
   * Detaching the listeners stops the row views from calling into the fragment.
   */
  @Override
  public void unbind() {
    AddNewTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskDes = null;
    target.chooseOwner = null;
    target.chooseDeadTime = null;
    target.ownerName = null;
    target.deadTime = null;

    chooseOwnerView.setOnClickListener(null);
    chooseOwnerView = null;
    chooseDeadTimeView.setOnClickListener(null);
    chooseDeadTimeView = null;

    super.unbind();
  }
}
