/*
 * Binds the fragment's five views: the constructor looks each one up by id and assigns it to the
 * matching field, throwing if a view is missing or of the wrong type. unbind clears the fields
 * again and can run only once per binder.
 */
package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SpeedTestFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private SpeedTestFragment target;

  @UiThread
  public SpeedTestFragment_ViewBinding(SpeedTestFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ipTxtView = Utils.findRequiredViewAsType(source, R.id.ipValue, "field 'ipTxtView'", TextView.class);
    target.loaclDnsTxtView = Utils.findRequiredViewAsType(source, R.id.dnsValue, "field 'loaclDnsTxtView'", TextView.class);
    target.dnsProviderTxtView = Utils.findRequiredViewAsType(source, R.id.dnsProviderValue, "field 'dnsProviderTxtView'", TextView.class);
    target.gpsTxtView = Utils.findRequiredViewAsType(source, R.id.gpsValue, "field 'gpsTxtView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SpeedTestFragment target = this.target;
    // A second unbind fails because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ipTxtView = null;
    target.loaclDnsTxtView = null;
    target.dnsProviderTxtView = null;
    target.gpsTxtView = null;
    target.recyclerView = null;

    super.unbind();
  }
}
