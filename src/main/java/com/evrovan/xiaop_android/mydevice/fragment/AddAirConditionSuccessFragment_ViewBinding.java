/*
 * Binds the success fragment's views and click handlers on top of the bindings made by
 * ToolbarFragment_ViewBinding, and undoes them in unbind. The three bars and the save button are
 * both fields and click targets, so their views are kept for removing the listeners later, while
 * name, location and des are plain fields. The super constructor runs first, and unbind clears
 * this class's bindings before calling super.unbind.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AddAirConditionSuccessFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AddAirConditionSuccessFragment target;

  /**
   * Held only so unbind can detach each click listener.
   */
  private View deviceNameBarView;
  private View locationBarView;
  private View desBarView;
  private View saveBtnView;

  @UiThread
  public AddAirConditionSuccessFragment_ViewBinding(final AddAirConditionSuccessFragment target,
                                                    View source) {
    // Toolbar bindings are made first, so they exist before this class binds anything.
    super(target, source);

    this.target = target;

    // findRequiredView throws if the layout lacks the id, and the message names both the field and
    // the handler that needed it.
    View view = Utils.findRequiredView(source, R.id.deviceNameBar, "field 'deviceNameBar' and method 'deviceNameBarClicked'");
    target.deviceNameBar = Utils.castView(view, R.id.deviceNameBar, "field 'deviceNameBar'", RelativeLayout.class);
    deviceNameBarView = view;
    // Debounced, so a double tap opens the name editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceNameBarClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.locationBar, "field 'locationBar' and method 'locationBarClicked'");
    target.locationBar = Utils.castView(view, R.id.locationBar, "field 'locationBar'", RelativeLayout.class);
    locationBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locationBarClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.desBar, "field 'desBar' and method 'desBarClicked'");
    target.desBar = Utils.castView(view, R.id.desBar, "field 'desBar'", RelativeLayout.class);
    desBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.desBarClicked(p0);
      }
    });
    // These three are display-only fields and get no listener.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
    // A debounced save button keeps a double tap from sending two save requests in the same frame.
    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'saveBtnClicked'");
    target.saveBtn = Utils.castView(view, R.id.saveBtn, "field 'saveBtn'", TextView.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddAirConditionSuccessFragment target = this.target;
    // A second unbind call finds target null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameBar = null;
    target.locationBar = null;
    target.desBar = null;
    target.name = null;
    target.location = null;
    target.des = null;
    target.saveBtn = null;

    deviceNameBarView.setOnClickListener(null);
    deviceNameBarView = null;
    locationBarView.setOnClickListener(null);
    locationBarView = null;
    desBarView.setOnClickListener(null);
    desBarView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;

    // The toolbar bindings are released last, in the reverse order of the constructor.
    super.unbind();
  }
}
