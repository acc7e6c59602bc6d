/*
 * Binds MyGroupListFragment's myGroupListView to the required view with that id and releases it in
 * unbind. A missing view or wrong type fails in the constructor, and a second unbind call throws
 * IllegalStateException before the superclass bindings are released.
 */
package com.evrovan.xiaop_android.business.contacts.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MyGroupListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyGroupListFragment target;

  @UiThread
  public MyGroupListFragment_ViewBinding(MyGroupListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.myGroupListView = Utils.findRequiredViewAsType(source, R.id.myGroupListView, "field 'myGroupListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyGroupListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myGroupListView = null;

    super.unbind();
  }
}
