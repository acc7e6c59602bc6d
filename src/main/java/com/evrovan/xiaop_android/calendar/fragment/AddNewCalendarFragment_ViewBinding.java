/*
 * Binds the add-calendar fragment's views and its deadline-chooser click to the fragment's fields,
 * then releases them. The constructor fills five required view fields by id and attaches one
 * debouncing click listener. unbind clears the same fields and the listener, and may run only once
 * per binding.
 */
package com.evrovan.xiaop_android.calendar.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddNewCalendarFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AddNewCalendarFragment target;

  /**
   * Kept so unbind can detach the listener it installed.
   */
  private View chooseDeadTimeView;

  @UiThread
  public AddNewCalendarFragment_ViewBinding(final AddNewCalendarFragment target, View source) {
    super(target, source);

    this.target = target;

    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.taskTitle, "field 'taskTitle'", EditText.class);
    target.taskDes = Utils.findRequiredViewAsType(source, R.id.taskDes, "field 'taskDes'", EditText.class);
    target.deadTime = Utils.findRequiredViewAsType(source, R.id.deadTime, "field 'deadTime'", TextView.class);
    target.titleCount = Utils.findRequiredViewAsType(source, R.id.titleCount, "field 'titleCount'", TextView.class);
    target.desCount = Utils.findRequiredViewAsType(source, R.id.desCount, "field 'desCount'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.chooseDeadTime, "method 'chooseDeadTimeClicked'");
    chooseDeadTimeView = view;
    // The debouncing listener drops rapid repeat taps, so the deadline chooser opens once per
    // burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDeadTimeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddNewCalendarFragment target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskTitle = null;
    target.taskDes = null;
    target.deadTime = null;
    target.titleCount = null;
    target.desCount = null;

    // Removing the listener drops the anonymous class's hold on the fragment, letting it be
    // collected.
    chooseDeadTimeView.setOnClickListener(null);
    chooseDeadTimeView = null;

    super.unbind();
  }
}
