package com.evrovan.xiaop_android.calendar.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.calendar.view.RainView;

/**
 * ButterKnife binding for CalendarMainFragment (the generator's output was missing): finds the bound views and
 * wires the click handlers; unbind() clears them.
 */
public class CalendarMainFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private CalendarMainFragment target;

  private View viewadd_calendar;

  @UiThread
  public CalendarMainFragment_ViewBinding(final CalendarMainFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.rainView = Utils.findRequiredViewAsType(source, R.id.rainView, "field 'rainView'", RainView.class);
    view = Utils.findRequiredView(source, R.id.add_calendar, "method 'onAddNewCalendarClick'");
    viewadd_calendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewCalendarClick();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.rainView = null;

    viewadd_calendar.setOnClickListener(null);
    viewadd_calendar = null;

    super.unbind();
  }
}
