/*
 * Connects AirConditionerDetailFragment to its layout with ButterKnife. The constructor looks up
 * each required view by id, stores the four text views in the fragment's fields, and gives five
 * layouts or buttons listeners that call the fragment's click methods. unbind reverses this by
 * clearing the fields and listeners, and may run only once per binding.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AirConditionerDetailFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Fragment being bound; it is set to null by unbind, which also marks the binding as cleared.
   */
  private AirConditionerDetailFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener.
   */
  private View view2131297755;

  private View view2131297428;

  private View view2131296725;

  private View view2131298379;

  private View view2131298106;

  @UiThread
  public AirConditionerDetailFragment_ViewBinding(final AirConditionerDetailFragment target,
      View source) {
    // The base class binds the toolbar views before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails if a view is missing or of another type, so the layout must
    // contain all four text views.
    target.nameValueView = Utils.findRequiredViewAsType(source, R.id.nameValueView, "field 'nameValueView'", TextView.class);
    target.snValueView = Utils.findRequiredViewAsType(source, R.id.snValueView, "field 'snValueView'", TextView.class);
    target.descValueView = Utils.findRequiredViewAsType(source, R.id.descValueView, "field 'descValueView'", TextView.class);
    target.locationValueView = Utils.findRequiredViewAsType(source, R.id.locationValueView, "field 'locationValueView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nameLayout, "method 'onNameLayoutClick'");
    view2131297755 = view;
    // Each DebouncingOnClickListener only forwards the click to the fragment method of the same
    // name.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.locationLayout, "method 'onLocationLayoutClick'");
    view2131297428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.descLayout, "method 'onMarkLayoutClick'");
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareDeviceBtn, "method 'onShareDeviceBtnClick'");
    view2131298379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareDeviceBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.removeDeviceBtn, "method 'onRemoveDeviceBtnClick'");
    view2131298106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveDeviceBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    AirConditionerDetailFragment target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameValueView = null;
    target.snValueView = null;
    target.descValueView = null;
    target.locationValueView = null;

    // Removing the listeners drops their captured reference to the fragment, because each listener
    // holds target.
    view2131297755.setOnClickListener(null);
    view2131297755 = null;
    view2131297428.setOnClickListener(null);
    view2131297428 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131298379.setOnClickListener(null);
    view2131298379 = null;
    view2131298106.setOnClickListener(null);
    view2131298106 = null;

    // The base class clears its toolbar bindings last.
    super.unbind();
  }
}
