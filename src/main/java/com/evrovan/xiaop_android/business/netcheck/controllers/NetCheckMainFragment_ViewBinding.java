/*
 * Connects NetCheckMainFragment to its layout. Each of the four rows is found once, stored both in
 * the fragment's field and in a field of this class, and given a debounced click listener that
 * calls the matching fragment method. unbind nulls the fragment fields, detaches every listener
 * and then lets the base class unbind.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class NetCheckMainFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Null after unbind, so a second unbind call throws.
   */
  private NetCheckMainFragment target;

  /**
   * These four fields hold the rows separately from the fragment's own fields, so unbind can still
   * detach the listeners after those fields are nulled.
   */
  private View view2131298477;

  private View view2131297910;

  private View view2131298771;

  private View view2131296783;

  @UiThread
  public NetCheckMainFragment_ViewBinding(final NetCheckMainFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the listener, so they always refer to the same view.
    view = Utils.findRequiredView(source, R.id.speedTestLayout, "field 'speedTestLayout' and method 'onSpeedTestLayoutClick'");
    target.speedTestLayout = view;
    view2131298477 = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap opens a single
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedTestLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pingLayout, "field 'pingLayout' and method 'onPingLayoutClick'");
    target.pingLayout = view;
    view2131297910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPingLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.traceRouterLayout, "field 'traceRouteLayout' and method 'onTraceRouterLayoutClick'");
    target.traceRouteLayout = view;
    view2131298771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTraceRouterLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dnsLayout, "field 'dnsLayout' and method 'onDnsLayoutClick'");
    target.dnsLayout = view;
    view2131296783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDnsLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    NetCheckMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are cleared first; the listeners are removed next through the fields of
    // this class.
    target.speedTestLayout = null;
    target.pingLayout = null;
    target.traceRouteLayout = null;
    target.dnsLayout = null;

    view2131298477.setOnClickListener(null);
    view2131298477 = null;
    view2131297910.setOnClickListener(null);
    view2131297910 = null;
    view2131298771.setOnClickListener(null);
    view2131298771 = null;
    view2131296783.setOnClickListener(null);
    view2131296783 = null;

    super.unbind();
  }
}
