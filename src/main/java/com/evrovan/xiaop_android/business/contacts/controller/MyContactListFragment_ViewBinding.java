/*
 * Binds MyContactListFragment's contactListView and zSidebar to their views and later clears them.
 * The constructor looks up both ids in source and fails if either view is missing or has the wrong
 * type. unbind nulls both fields, throws IllegalStateException when called a second time, and then
 * lets the superclass release its own bindings.
 */
package com.evrovan.xiaop_android.business.contacts.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ZSideBar;

public class MyContactListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyContactListFragment target;

  @UiThread
  public MyContactListFragment_ViewBinding(MyContactListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.contactListView = Utils.findRequiredViewAsType(source, R.id.contactListView, "field 'contactListView'", RecyclerView.class);
    target.zSidebar = Utils.findRequiredViewAsType(source, R.id.zSidebar, "field 'zSidebar'", ZSideBar.class);
  }

  @Override
  public void unbind() {
    MyContactListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactListView = null;
    target.zSidebar = null;

    super.unbind();
  }
}
