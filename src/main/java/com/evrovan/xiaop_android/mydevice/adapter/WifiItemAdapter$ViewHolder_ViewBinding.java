/*
 * Wires the views of one Wi-Fi list row into a WifiItemAdapter.ViewHolder and sends taps on the
 * row container to its onContainerClicked. unbind undoes this. The constructor runs on the UI
 * thread once the row layout is inflated. unbind may be called only once, because a second call
 * finds target null and throws.
 */
package com.evrovan.xiaop_android.mydevice.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class WifiItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WifiItemAdapter.ViewHolder target;

  private View containerView;

  @UiThread
  public WifiItemAdapter$ViewHolder_ViewBinding(WifiItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.wifiName = Utils.findRequiredViewAsType(source, R.id.wifiName, "field 'wifiName'", TextView.class);
    target.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", TextView.class);
    target.topDivider = Utils.findRequiredViewAsType(source, R.id.topDivider, "field 'topDivider'", TextView.class);
    target.bottomDivider = Utils.findRequiredViewAsType(source, R.id.bottomDivider, "field 'bottomDivider'", TextView.class);
    // container is both a field and a click target. Its view is looked up once, cast for the
    // field, and kept in containerView so unbind can later detach the listener.
    View view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onContainerClicked'");
    target.container = Utils.castView(view, R.id.container, "field 'container'", RelativeLayout.class);
    containerView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap reaches onContainerClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind call hits the check
    // above and throws.
    this.target = null;

    target.wifiName = null;
    target.divider = null;
    target.topDivider = null;
    target.bottomDivider = null;
    target.container = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
