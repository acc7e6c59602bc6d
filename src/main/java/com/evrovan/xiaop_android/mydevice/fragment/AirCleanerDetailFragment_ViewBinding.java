/*
 * Connects an AirCleanerDetailFragment to its layout. The constructor fills nameValueView and
 * routes clicks on the name, filter, authorization and remove views to the fragment's matching
 * handler methods. unbind undoes this once, clearing the field and listeners before handing over
 * to the toolbar binding.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AirCleanerDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AirCleanerDetailFragment target;

  /**
   * Kept only so unbind can detach the listener; the fragment has no field for these clickable
   * views.
   */
  private View nameLayoutView;

  private View filterLayoutView;

  private View authLayoutView;

  private View removeDeviceBtnView;

  @UiThread
  public AirCleanerDetailFragment_ViewBinding(final AirCleanerDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an IllegalStateException naming the field if nameValueView is missing or is not a
    // TextView.
    target.nameValueView = Utils.findRequiredViewAsType(source, R.id.nameValueView, "field 'nameValueView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nameLayout, "method 'onNameLayoutClick'");
    nameLayoutView = view;
    // Debounced, so a quick double tap normally opens the rename screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.filterLayout, "method 'onFilterLayoutClick'");
    filterLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.authLayout, "method 'onAuthLayoutClick'");
    authLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeDeviceBtn, "method 'onRemoveDeviceBtnClick'");
    removeDeviceBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveDeviceBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    AirCleanerDetailFragment target = this.target;
    // target is null only after a previous unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameValueView = null;

    // Each listener captures target, so removing it keeps a retained view from holding the
    // fragment.
    nameLayoutView.setOnClickListener(null);
    nameLayoutView = null;
    filterLayoutView.setOnClickListener(null);
    filterLayoutView = null;
    authLayoutView.setOnClickListener(null);
    authLayoutView = null;
    removeDeviceBtnView.setOnClickListener(null);
    removeDeviceBtnView = null;

    super.unbind();
  }
}
