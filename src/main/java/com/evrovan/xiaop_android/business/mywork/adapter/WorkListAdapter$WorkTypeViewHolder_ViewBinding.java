/*
 * Wires the eight controls of the adapter's type-and-filter header row into a
 * WorkListAdapter.WorkTypeViewHolder: the sort icon, the outer and label containers, the filter
 * panel and its four text buttons. Every lookup is required, so a layout missing any of these ids
 * fails while binding rather than later during bind. unbind detaches the holder and then nulls all
 * eight fields; calling it twice throws.
 */
package com.evrovan.xiaop_android.business.mywork.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class WorkListAdapter$WorkTypeViewHolder_ViewBinding implements Unbinder {
  private WorkListAdapter.WorkTypeViewHolder target;

  @UiThread
  public WorkListAdapter$WorkTypeViewHolder_ViewBinding(WorkListAdapter.WorkTypeViewHolder target,
      View source) {
    this.target = target;

    target.orderBtn = Utils.findRequiredViewAsType(source, R.id.orderBtn, "field 'orderBtn'", ImageView.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.rootContainer, "field 'rootContainer'", LinearLayout.class);
    // dataContainer is the layout the adapter empties and refills with one generated label per
    // work type on each bind.
    target.dataContainer = Utils.findRequiredViewAsType(source, R.id.dataContainer, "field 'dataContainer'", LinearLayout.class);
    // filterOperation holds the expire, unfinished and important buttons, and the adapter shows it
    // only when at least one of them applies.
    target.filterOperation = Utils.findRequiredViewAsType(source, R.id.filterOperation, "field 'filterOperation'", LinearLayout.class);
    target.filterBtn = Utils.findRequiredViewAsType(source, R.id.filterBtn, "field 'filterBtn'", TextView.class);
    target.expireBtn = Utils.findRequiredViewAsType(source, R.id.expireBtn, "field 'expireBtn'", TextView.class);
    target.unfinishedBtn = Utils.findRequiredViewAsType(source, R.id.unfinishedBtn, "field 'unfinishedBtn'", TextView.class);
    target.importantBtn = Utils.findRequiredViewAsType(source, R.id.importantBtn, "field 'importantBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkListAdapter.WorkTypeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderBtn = null;
    target.rootContainer = null;
    target.dataContainer = null;
    target.filterOperation = null;
    target.filterBtn = null;
    target.expireBtn = null;
    target.unfinishedBtn = null;
    target.importantBtn = null;
  }
}
