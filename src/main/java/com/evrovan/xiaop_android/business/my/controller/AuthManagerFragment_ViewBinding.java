/*
 * Connects AuthManagerFragment's two layout rows to its click methods through
 * DebouncingOnClickListener, which suppresses rapid repeated taps. The rows are kept in fields so
 * that unbind can detach their listeners, and a second unbind call throws.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AuthManagerFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AuthManagerFragment target;

  private View wifiAuthLayoutView;
  private View serviceAuthLayoutView;
  @UiThread
  public AuthManagerFragment_ViewBinding(AuthManagerFragment target, View source) {
    super(target, source);
    this.target = target;
    View view;
    // The description names the bound method, so a missing view id fails with a readable message.
    view = Utils.findRequiredView(source, R.id.wifiAuthLayout, "method 'onWifiAuthLayoutClick'");
    wifiAuthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiAuthLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceAuthLayout, "method 'onServiceAuthLayoutClick'");
    serviceAuthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceAuthLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners hold the fragment, so removing them stops views that outlive the
    // binding from keeping it reachable.
    wifiAuthLayoutView.setOnClickListener(null);
    wifiAuthLayoutView = null;
    serviceAuthLayoutView.setOnClickListener(null);
    serviceAuthLayoutView = null;

    super.unbind();
  }
}
