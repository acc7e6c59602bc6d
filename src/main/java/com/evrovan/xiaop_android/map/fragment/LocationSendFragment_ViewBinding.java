/*
 * Fills LocationSendFragment's map layout, map view, compass, locate-me button, position image,
 * position list and progress bar from views found by id in the root view. It also routes clicks on
 * the locate-me button to onLocateMeBtnClick through a debouncing listener. unbind clears target
 * first, so a second call throws IllegalStateException; it then nulls every fragment field,
 * detaches the button listener and lets the parent binding release its own views.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.CompassView;
import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class LocationSendFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private LocationSendFragment target;

  /**
   * Kept apart from target.locateMeBtn so the click listener can still be removed after that field
   * is nulled in unbind.
   */
  private View locateMeBtnView;

  @UiThread
  public LocationSendFragment_ViewBinding(final LocationSendFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", RelativeLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", SGMapView.class);
    target.compassView = Utils.findRequiredViewAsType(source, R.id.compassView, "field 'compassView'", CompassView.class);
    View view;
    // Looked up as a plain View first, so one reference serves both the cast field and the
    // listener registration.
    view = Utils.findRequiredView(source, R.id.locateMeBtn, "field 'locateMeBtn' and method 'onLocateMeBtnClick'");
    target.locateMeBtn = Utils.castView(view, R.id.locateMeBtn, "field 'locateMeBtn'", ImageView.class);
    locateMeBtnView = view;
    // A debouncing listener ignores clicks that come in quick succession, so rapid taps do not
    // call onLocateMeBtnClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocateMeBtnClick();
      }
    });
    target.nowPositionImg = Utils.findRequiredViewAsType(source, R.id.nowPositionImg, "field 'nowPositionImg'", ImageView.class);
    target.positionListView = Utils.findRequiredViewAsType(source, R.id.positionListView, "field 'positionListView'", RecyclerView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LocationSendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapLayout = null;
    target.mapView = null;
    target.compassView = null;
    target.locateMeBtn = null;
    target.nowPositionImg = null;
    target.positionListView = null;
    target.loadingProgress = null;

    locateMeBtnView.setOnClickListener(null);
    locateMeBtnView = null;

    super.unbind();
  }
}
