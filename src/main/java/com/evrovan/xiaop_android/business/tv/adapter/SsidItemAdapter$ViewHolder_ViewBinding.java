/*
 * Wires an SsidItemAdapter.ViewHolder to the views of one inflated row. The constructor finds the
 * name label, the clickable container, the connected icon and the loading indicator in the source
 * view and stores them on the holder. It routes container clicks through a debounced listener to
 * onContainerClicked. unbind undoes this once, clearing the holder fields and the click listener.
 */
package com.evrovan.xiaop_android.business.tv.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SsidItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SsidItemAdapter.ViewHolder target;

  private View containerView;

  @UiThread
  public SsidItemAdapter$ViewHolder_ViewBinding(final SsidItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ssidName = Utils.findRequiredViewAsType(source, R.id.ssidName, "field 'ssidName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onContainerClicked'");
    target.container = Utils.castView(view, R.id.container, "field 'container'", RelativeLayout.class);
    // Kept so that unbind can detach the click listener after the holder's own fields have been
    // nulled.
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClicked(p0);
      }
    });
    target.tv_connected = Utils.findRequiredViewAsType(source, R.id.tv_connected, "field 'tv_connected'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SsidItemAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, unbind runs only once and a repeated call
    // reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ssidName = null;
    target.container = null;
    target.tv_connected = null;
    target.loading = null;

    containerView.setOnClickListener(null);
    containerView = null;
  }
}
