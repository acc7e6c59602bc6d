/*
 * ButterKnife view binding for MyBookingFragment. The constructor finds the booking list and the
 * no-data view in source and assigns them to the fragment's fields; findRequiredView fails if
 * either is missing. unbind clears those fields and then lets the superclass unbind.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MyBookingFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyBookingFragment target;

  @UiThread
  public MyBookingFragment_ViewBinding(MyBookingFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mRecyclerBooking = Utils.findRequiredViewAsType(source, R.id.list_booking_info, "field 'mRecyclerBooking'", RecyclerView.class);
    target.mViewNoData = Utils.findRequiredView(source, R.id.layout_no_data, "field 'mViewNoData'");
  }

  @Override
  public void unbind() {
    MyBookingFragment target = this.target;
    // A second call to unbind throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerBooking = null;
    target.mViewNoData = null;

    super.unbind();
  }
}
