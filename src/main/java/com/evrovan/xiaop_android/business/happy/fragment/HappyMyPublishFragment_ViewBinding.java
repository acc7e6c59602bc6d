/*
 * Finds the refresh layout and the list view in the inflated view and stores them in the
 * fragment's fields, failing if either id is missing or has the wrong type; unbind clears them
 * again.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class HappyMyPublishFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private HappyMyPublishFragment target;

  @UiThread
  public HappyMyPublishFragment_ViewBinding(HappyMyPublishFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recy_happy, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HappyMyPublishFragment target = this.target;
    // Unbinding is allowed once only: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
