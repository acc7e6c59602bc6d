/*
 * Connects AirConditionerFragment to its layout with ButterKnife. The constructor looks up the
 * start, stop and running layouts, the temperature widgets, the status text and the controller
 * containers by id and stores them in the fragment's fields. It adds two click handlers, one for
 * stopping and one for starting. unbind clears every field and listener and may run only once per
 * binding.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.mydevice.widget.AngleView;
import com.evrovan.xiaop_android.mydevice.widget.ComposeLeinidsView;

public class AirConditionerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Fragment being bound; it is set to null by unbind, which also marks the binding as cleared.
   */
  private AirConditionerFragment target;

  /**
   * Both clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296595;

  private View view2131296279;

  @UiThread
  public AirConditionerFragment_ViewBinding(final AirConditionerFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Field names and view ids do not always match: startLayout is bound from ac_start_p,
    // runningLayout from runLayout, and temperatureAngleView from angleView.
    target.stopLayout = Utils.findRequiredViewAsType(source, R.id.stopLayout, "field 'stopLayout'", RelativeLayout.class);
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.ac_start_p, "field 'startLayout'", RelativeLayout.class);
    target.runningLayout = Utils.findRequiredViewAsType(source, R.id.runLayout, "field 'runningLayout'", RelativeLayout.class);
    target.temperatureContainer = Utils.findRequiredViewAsType(source, R.id.temperatureContainer, "field 'temperatureContainer'", RelativeLayout.class);
    target.temperatureAngleView = Utils.findRequiredViewAsType(source, R.id.angleView, "field 'temperatureAngleView'", AngleView.class);
    target.temperatureMode = Utils.findRequiredViewAsType(source, R.id.temperatureMode, "field 'temperatureMode'", TextView.class);
    target.temperatureTxt = Utils.findRequiredViewAsType(source, R.id.temperatureTxt, "field 'temperatureTxt'", TextView.class);
    target.stateDesc = Utils.findRequiredViewAsType(source, R.id.stateDesc, "field 'stateDesc'", TextView.class);
    // The close view is both a field and a click target, so it is found once, cast to LinearLayout
    // for closeButton, and then given the onStopClick listener.
    view = Utils.findRequiredView(source, R.id.close, "field 'closeButton' and method 'onStopClick'");
    target.closeButton = Utils.castView(view, R.id.close, "field 'closeButton'", LinearLayout.class);
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopClick();
      }
    });
    // leinidsView is bound from the ledisView id as a ComposeLeinidsView.
    target.leinidsView = Utils.findRequiredViewAsType(source, R.id.ledisView, "field 'leinidsView'", ComposeLeinidsView.class);
    target.controllerContainer = Utils.findRequiredViewAsType(source, R.id.controller, "field 'controllerContainer'", RelativeLayout.class);
    target.firstControllerP = Utils.findRequiredViewAsType(source, R.id.first_controller_p, "field 'firstControllerP'", LinearLayout.class);
    target.secondControllerP = Utils.findRequiredViewAsType(source, R.id.second_controller_p, "field 'secondControllerP'", LinearLayout.class);
    // ac_start_img gets only a click handler calling onStartClick and is not stored in any
    // fragment field.
    view = Utils.findRequiredView(source, R.id.ac_start_img, "method 'onStartClick'");
    view2131296279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
  }

  @Override
  public void unbind() {
    AirConditionerFragment target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stopLayout = null;
    target.startLayout = null;
    target.runningLayout = null;
    target.temperatureContainer = null;
    target.temperatureAngleView = null;
    target.temperatureMode = null;
    target.temperatureTxt = null;
    target.stateDesc = null;
    target.closeButton = null;
    target.leinidsView = null;
    target.controllerContainer = null;
    target.firstControllerP = null;
    target.secondControllerP = null;

    // Removing the listeners drops their captured reference to the fragment.
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
    view2131296279.setOnClickListener(null);
    view2131296279 = null;

    super.unbind();
  }
}
