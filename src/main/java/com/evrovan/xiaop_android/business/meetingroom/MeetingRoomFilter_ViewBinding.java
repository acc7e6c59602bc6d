/*
 * Wires MeetingRoomFilter's four RecyclerView fields and its complete button to a view tree, so a
 * button click calls complete(). unbind() undoes that wiring.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class MeetingRoomFilter_ViewBinding implements Unbinder {
  private MeetingRoomFilter target;

  private View btnComplete;

  @UiThread
  public MeetingRoomFilter_ViewBinding(final MeetingRoomFilter target, View source) {
    this.target = target;

    target.mFilterListBuilding = Utils.findRequiredViewAsType(source, R.id.filter_list_building, "field 'mFilterListBuilding'", RecyclerView.class);
    target.mFilterListFloor = Utils.findRequiredViewAsType(source, R.id.filter_list_floor, "field 'mFilterListFloor'", RecyclerView.class);
    target.mFilterListSize = Utils.findRequiredViewAsType(source, R.id.filter_list_size, "field 'mFilterListSize'", RecyclerView.class);
    target.mFilterListEquip = Utils.findRequiredViewAsType(source, R.id.filter_list_equip, "field 'mFilterListEquip'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'complete'");
    btnComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
  }

  /**
   * A second call throws. Clearing the fields and the listener stops the view from keeping the
   * filter reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeetingRoomFilter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterListBuilding = null;
    target.mFilterListFloor = null;
    target.mFilterListSize = null;
    target.mFilterListEquip = null;

    btnComplete.setOnClickListener(null);
    btnComplete = null;
  }
}
