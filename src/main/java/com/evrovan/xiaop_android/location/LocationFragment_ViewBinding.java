/*
 * Wires a LocationFragment's views once its layout exists. Four TextViews and the start Button are
 * looked up by id in the source view and stored in the fragment's fields, and a click on the
 * button calls startLocation. unbind reverses this by nulling the fields and detaching the
 * listener before the parent binding unbinds.
 */
package com.evrovan.xiaop_android.location;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class LocationFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Held only until unbind; a null value marks the binding as cleared, so a second unbind throws.
   */
  private LocationFragment target;

  /**
   * Kept so unbind can still remove the click listener after the fragment's own field has been
   * nulled.
   */
  private View startView;

  @UiThread
  public LocationFragment_ViewBinding(final LocationFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so the layout
    // and the fields must match.
    target.gd_pos = Utils.findRequiredViewAsType(source, R.id.gd_pos, "field 'gd_pos'", TextView.class);
    target.gd_addr = Utils.findRequiredViewAsType(source, R.id.gd_addr, "field 'gd_addr'", TextView.class);
    target.bd_addr = Utils.findRequiredViewAsType(source, R.id.bd_addr, "field 'bd_addr'", TextView.class);
    target.bd_pos = Utils.findRequiredViewAsType(source, R.id.bd_pos, "field 'bd_pos'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'startLocation'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLocation();
      }
    });
  }

  @Override
  public void unbind() {
    LocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gd_pos = null;
    target.gd_addr = null;
    target.bd_addr = null;
    target.bd_pos = null;
    target.start = null;

    startView.setOnClickListener(null);
    startView = null;

    super.unbind();
  }
}
