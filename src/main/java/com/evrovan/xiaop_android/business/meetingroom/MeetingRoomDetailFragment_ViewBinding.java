/*
 * Wires a MeetingRoomDetailFragment to its layout: the constructor looks up each required view by
 * id, casts it and stores it in the fragment's fields, then attaches debounced click listeners to
 * the reserve button and the book-time row that call confirmClick and selectBookTime. unbind nulls
 * those fields, detaches both listeners and then runs the base unbinding. It may run only once per
 * binding. The base toolbar bindings are set up first in the constructor and torn down last.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MeetingRoomDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MeetingRoomDetailFragment target;

  /**
   * Both clickable views are held so unbind can detach their listeners, including the book-time
   * row, which has no fragment field.
   */
  private View btnReserveView;

  private View rlBookTimeView;

  @UiThread
  public MeetingRoomDetailFragment_ViewBinding(final MeetingRoomDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required lookups throw IllegalStateException naming the quoted field when a view is
    // missing or has the wrong type.
    target.mTextRoomName = Utils.findRequiredViewAsType(source, R.id.conference, "field 'mTextRoomName'", TextView.class);
    target.mTextLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'mTextLocation'", TextView.class);
    target.mLayoutEquipment = Utils.findRequiredView(source, R.id.ll_device, "field 'mLayoutEquipment'");
    target.mTextProjector = Utils.findRequiredViewAsType(source, R.id.projectionText, "field 'mTextProjector'", TextView.class);
    target.mTextWhiteBoard = Utils.findRequiredViewAsType(source, R.id.whiteboradText, "field 'mTextWhiteBoard'", TextView.class);
    target.mTextWindow = Utils.findRequiredViewAsType(source, R.id.windowText, "field 'mTextWindow'", TextView.class);
    target.mTextThreeWay = Utils.findRequiredViewAsType(source, R.id.threewayText, "field 'mTextThreeWay'", TextView.class);
    target.mTextBookTime = Utils.findRequiredViewAsType(source, R.id.text_book_time, "field 'mTextBookTime'", TextView.class);
    target.mImagesViewPager = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'mImagesViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_reserve, "field 'mButtonConfirm' and method 'confirmClick'");
    target.mButtonConfirm = Utils.castView(view, R.id.btn_reserve, "field 'mButtonConfirm'", Button.class);
    btnReserveView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call confirmClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    target.mLayoutBookingInfo = Utils.findRequiredView(source, R.id.layout_booking_info, "field 'mLayoutBookingInfo'");
    target.mLayoutTimeBlocks = Utils.findRequiredView(source, R.id.ll_time_block, "field 'mLayoutTimeBlocks'");
    target.mRecyclerBookingInfo = Utils.findRequiredViewAsType(source, R.id.list_booking_info, "field 'mRecyclerBookingInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_book_time, "method 'selectBookTime'");
    rlBookTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBookTime();
      }
    });
  }

  @Override
  public void unbind() {
    MeetingRoomDetailFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextRoomName = null;
    target.mTextLocation = null;
    target.mLayoutEquipment = null;
    target.mTextProjector = null;
    target.mTextWhiteBoard = null;
    target.mTextWindow = null;
    target.mTextThreeWay = null;
    target.mTextBookTime = null;
    target.mImagesViewPager = null;
    target.mButtonConfirm = null;
    target.mLayoutBookingInfo = null;
    target.mLayoutTimeBlocks = null;
    target.mRecyclerBookingInfo = null;

    btnReserveView.setOnClickListener(null);
    btnReserveView = null;
    rlBookTimeView.setOnClickListener(null);
    rlBookTimeView = null;

    super.unbind();
  }
}
