package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * ButterKnife binding for ServiceAuthListFragment (the generator's output was missing): finds the bound views and
 * wires the click handlers; unbind() clears them.
 */
public class ServiceAuthListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ServiceAuthListFragment target;

  @UiThread
  public ServiceAuthListFragment_ViewBinding(final ServiceAuthListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ServiceAuthListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
