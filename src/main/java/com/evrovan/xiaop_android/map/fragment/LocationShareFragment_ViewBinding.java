/*
 * Binds LocationShareFragment's views and click handlers from an inflated layout, and releases
 * them in unbind. The constructor looks up each required view, casts it to its field type and
 * attaches debouncing listeners that forward clicks to the fragment's handlers. The clickable
 * views are kept in fields so unbind can detach their listeners later.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.xiaop_android.R;

public class LocationShareFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a second call.
   */
  private LocationShareFragment target;

  private View view2131297423;

  private View view2131296596;

  private View view2131297650;

  @UiThread
  public LocationShareFragment_ViewBinding(final LocationShareFragment target, View source) {
    this.target = target;

    View view;
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", SGMapView.class);
    target.topOperateLayout = Utils.findRequiredViewAsType(source, R.id.topOperateLayout, "field 'topOperateLayout'", RelativeLayout.class);
    target.userListView = Utils.findRequiredViewAsType(source, R.id.userListView, "field 'userListView'", RecyclerView.class);
    target.noteTxt = Utils.findRequiredViewAsType(source, R.id.noteTxt, "field 'noteTxt'", TextView.class);
    // locateMeBtn is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.locateMeBtn, "field 'locateMeBtn' and method 'onLocateMeBtnClick'");
    target.locateMeBtn = Utils.castView(view, R.id.locateMeBtn, "field 'locateMeBtn'", ImageView.class);
    view2131297423 = view;
    // The debouncing listener ignores clicks that arrive too soon after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocateMeBtnClick();
      }
    });
    // closeBtn and minBtn are not fragment fields; only their views are kept here so their
    // listeners can be detached.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onCloseBtnClick'");
    view2131296596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.minBtn, "method 'onMinBtnClick'");
    view2131297650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinBtnClick();
      }
    });
  }

  /**
   * A second call throws IllegalStateException. Nulling the fragment's view fields is what makes
   * its null checks skip work after the view is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    LocationShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.mapView = null;
    target.topOperateLayout = null;
    target.userListView = null;
    target.noteTxt = null;
    target.locateMeBtn = null;

    // Detaching listeners drops the anonymous listeners' references to the fragment held by the
    // views.
    view2131297423.setOnClickListener(null);
    view2131297423 = null;
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131297650.setOnClickListener(null);
    view2131297650 = null;
  }
}
