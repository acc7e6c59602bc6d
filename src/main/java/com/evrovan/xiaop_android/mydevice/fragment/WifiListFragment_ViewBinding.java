/*
 * Binds the wifiList RecyclerView of WifiListFragment after the toolbar bindings. unbind clears
 * that field once, throws if called again, and then releases the superclass bindings.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class WifiListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private WifiListFragment target;

  @UiThread
  public WifiListFragment_ViewBinding(WifiListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.wifiList = Utils.findRequiredViewAsType(source, R.id.wifiList, "field 'wifiList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WifiListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiList = null;

    super.unbind();
  }
}
