/*
 * Binds the fifteen views of a device list row to the matching fields of
 * MyDeviceAdapter.ViewHolder and clears them again. The constructor looks each view up by id in
 * the row's root view and assigns it; unbind sets every field back to null and may be called once.
 * It mirrors the @BindView fields declared on the holder, so adding, renaming or removing one
 * needs the matching change here.
 */
package com.evrovan.xiaop_android.mydevice.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class MyDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyDeviceAdapter.ViewHolder target;

  @UiThread
  public MyDeviceAdapter$ViewHolder_ViewBinding(MyDeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name is used in that error message.
    target.deviceImg = Utils.findRequiredViewAsType(source, R.id.deviceImg, "field 'deviceImg'", ImageView.class);
    target.deviceImg2 = Utils.findRequiredViewAsType(source, R.id.deviceImg2, "field 'deviceImg2'", ImageView.class);
    target.deviceDetailImg = Utils.findRequiredViewAsType(source, R.id.deviceDetailImg, "field 'deviceDetailImg'", ImageView.class);
    target.deviceDetailImg2 = Utils.findRequiredViewAsType(source, R.id.deviceDetailImg2, "field 'deviceDetailImg2'", ImageView.class);
    target.nameTxtView = Utils.findRequiredViewAsType(source, R.id.nameTxtView, "field 'nameTxtView'", TextView.class);
    target.nameTxtView2 = Utils.findRequiredViewAsType(source, R.id.nameTxtView2, "field 'nameTxtView2'", TextView.class);
    target.onLineStateTxt = Utils.findRequiredViewAsType(source, R.id.onLineStateTxt, "field 'onLineStateTxt'", TextView.class);
    target.onLineStateTxt2 = Utils.findRequiredViewAsType(source, R.id.onLineStateTxt2, "field 'onLineStateTxt2'", TextView.class);
    target.workStateTxt = Utils.findRequiredViewAsType(source, R.id.workStateTxt, "field 'workStateTxt'", TextView.class);
    target.workStateTxt2 = Utils.findRequiredViewAsType(source, R.id.workStateTxt2, "field 'workStateTxt2'", TextView.class);
    target.onLineStateImg = Utils.findRequiredViewAsType(source, R.id.onLineStateImg, "field 'onLineStateImg'", ImageView.class);
    target.onLineStateImg2 = Utils.findRequiredViewAsType(source, R.id.onLineStateImg2, "field 'onLineStateImg2'", ImageView.class);
    target.itemContainer1 = Utils.findRequiredViewAsType(source, R.id.itemContainer1, "field 'itemContainer1'", RelativeLayout.class);
    target.itemContainer2 = Utils.findRequiredViewAsType(source, R.id.itemContainer2, "field 'itemContainer2'", RelativeLayout.class);
    target.deviceItemRoot = Utils.findRequiredViewAsType(source, R.id.deviceItemRoot, "field 'deviceItemRoot'", RelativeLayout.class);
  }

  /**
   * CallSuper requires subclasses that override this to call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDeviceAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references means the holder no longer keeps the row's views alive.
    target.deviceImg = null;
    target.deviceImg2 = null;
    target.deviceDetailImg = null;
    target.deviceDetailImg2 = null;
    target.nameTxtView = null;
    target.nameTxtView2 = null;
    target.onLineStateTxt = null;
    target.onLineStateTxt2 = null;
    target.workStateTxt = null;
    target.workStateTxt2 = null;
    target.onLineStateImg = null;
    target.onLineStateImg2 = null;
    target.itemContainer1 = null;
    target.itemContainer2 = null;
    target.deviceItemRoot = null;
  }
}
