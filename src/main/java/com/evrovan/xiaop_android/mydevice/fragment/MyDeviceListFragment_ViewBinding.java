/*
 * Binds the four views of MyDeviceListFragment by id into its fields, after the toolbar views
 * bound by the superclass binding. Unbinding clears them again.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MyDeviceListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyDeviceListFragment target;

  @UiThread
  public MyDeviceListFragment_ViewBinding(MyDeviceListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    target.titleTxtView = Utils.findRequiredViewAsType(source, R.id.titleTxtView, "field 'titleTxtView'", TextView.class);
    target.noteTxtView = Utils.findRequiredViewAsType(source, R.id.noteTxtView, "field 'noteTxtView'", TextView.class);
    target.myDeviceListView = Utils.findRequiredViewAsType(source, R.id.myDeviceListView, "field 'myDeviceListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyDeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.titleTxtView = null;
    target.noteTxtView = null;
    target.myDeviceListView = null;

    super.unbind();
  }
}
