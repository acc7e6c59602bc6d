/*
 * Binds AddNewTaskFragment's five views and its two click handlers, building on the toolbar
 * binding it extends. The constructor calls the parent first so the toolbar's views are bound,
 * then looks up each required view by id. Unbind clears this class's fields and listeners before
 * calling super.unbind, and a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.mytask;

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

  /**
   * Held only so unbind can detach the listener on the chooseOwner view.
   */
  private View view2131296565;

  /**
   * Held only so unbind can detach the listener on the chooseDeadTime view.
   */
  private View view2131296564;

  @UiThread
  public AddNewTaskFragment_ViewBinding(final AddNewTaskFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.taskDes = Utils.findRequiredViewAsType(source, R.id.taskDes, "field 'taskDes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chooseOwner, "field 'chooseOwner' and method 'chooseOwnerClicked'");
    target.chooseOwner = Utils.castView(view, R.id.chooseOwner, "field 'chooseOwner'", RelativeLayout.class);
    view2131296565 = view;
    // Debounced taps on this row call chooseOwnerClicked, which opens the contact picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseOwnerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseDeadTime, "field 'chooseDeadTime' and method 'chooseDeadTimeClicked'");
    target.chooseDeadTime = Utils.castView(view, R.id.chooseDeadTime, "field 'chooseDeadTime'", RelativeLayout.class);
    view2131296564 = view;
    // Debounced taps call chooseDeadTimeClicked, which shows the date dialog and hides the
    // keyboard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDeadTimeClicked();
      }
    });
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.ownerName, "field 'ownerName'", TextView.class);
    target.deadTime = Utils.findRequiredViewAsType(source, R.id.deadTime, "field 'deadTime'", TextView.class);
  }

  @Override
  public void unbind() {
    AddNewTaskFragment target = this.target;
    // A second unbind throws here, before the parent's unbind can run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskDes = null;
    target.chooseOwner = null;
    target.chooseDeadTime = null;
    target.ownerName = null;
    target.deadTime = null;

    // The anonymous listeners capture target, so detaching them drops those references to the
    // fragment.
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;

    super.unbind();
  }
}
