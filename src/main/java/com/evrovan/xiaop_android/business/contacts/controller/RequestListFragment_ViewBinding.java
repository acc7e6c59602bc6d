package com.evrovan.xiaop_android.business.contacts.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * ButterKnife binding for RequestListFragment (the generator's output was missing): finds the bound views and
 * wires the click handlers; unbind() clears them.
 */
public class RequestListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private RequestListFragment target;

  @UiThread
  public RequestListFragment_ViewBinding(final RequestListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RequestListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
