/*
 * Connects MeetingRoomFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields and sets debounced click listeners that call the fragment's
 * handlers. The four clickable views are also kept in this object's fields so that unbind can
 * detach their listeners. unbind clears the fragment's view fields and the listeners, then the
 * parent's bindings, and may run only once; a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.meetingroom;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MeetingRoomFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Cleared in unbind; its null value marks the binding as already released.
   */
  private MeetingRoomFragment target;

  private View view2131296958;

  private View view2131296951;

  private View view2131296952;

  private View view2131296479;

  @UiThread
  public MeetingRoomFragment_ViewBinding(final MeetingRoomFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mListDay = Utils.findRequiredViewAsType(source, R.id.list_day, "field 'mListDay'", RecyclerView.class);
    target.mListRoom = Utils.findRequiredViewAsType(source, R.id.list_room, "field 'mListRoom'", RecyclerView.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    // Each of the three filter chips is both a field and a click target, so it is found once, cast
    // to TextView and kept for unbind.
    view = Utils.findRequiredView(source, R.id.filter_two_hour, "field 'mTwoHourFilterTxt' and method 'onTwoHourFilterClick'");
    target.mTwoHourFilterTxt = Utils.castView(view, R.id.filter_two_hour, "field 'mTwoHourFilterTxt'", TextView.class);
    view2131296958 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap toggles a filter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwoHourFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_five_person, "field 'mFivePersonFilterTxt' and method 'onFivePersonFilterClick'");
    target.mFivePersonFilterTxt = Utils.castView(view, R.id.filter_five_person, "field 'mFivePersonFilterTxt'", TextView.class);
    view2131296951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFivePersonFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_have_projection, "field 'mHaveProjectionFilterTxt' and method 'onProjectionFilterClick'");
    target.mHaveProjectionFilterTxt = Utils.castView(view, R.id.filter_have_projection, "field 'mHaveProjectionFilterTxt'", TextView.class);
    view2131296952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProjectionFilterClick();
      }
    });
    target.mEmptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.room_empty_note, "field 'mEmptyNoteTxt'", TextView.class);
    // The filter button is only a click target, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.btn_filter, "method 'showFilter'");
    view2131296479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showFilter();
      }
    });
  }

  /**
   * Clears the fragment's fields first, then the listeners, then the parent's bindings.
   */
  @Override
  public void unbind() {
    MeetingRoomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListDay = null;
    target.mListRoom = null;
    target.mDrawer = null;
    target.mTwoHourFilterTxt = null;
    target.mFivePersonFilterTxt = null;
    target.mHaveProjectionFilterTxt = null;
    target.mEmptyNoteTxt = null;

    view2131296958.setOnClickListener(null);
    view2131296958 = null;
    view2131296951.setOnClickListener(null);
    view2131296951 = null;
    view2131296952.setOnClickListener(null);
    view2131296952 = null;
    view2131296479.setOnClickListener(null);
    view2131296479 = null;

    super.unbind();
  }
}
