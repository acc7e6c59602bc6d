/*
 * Binds the four views of one location list row to a LocationHolder's fields by resource id and
 * clears them again on unbind. The constructor must run before unbind, and a second unbind throws
 * because the target reference is already null by then.
 */
package com.evrovan.xiaop_android.map.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

 public class LocationSendAdapter$LocationHolder_ViewBinding implements Unbinder {
   private LocationSendAdapter.LocationHolder target;

   @UiThread
   public LocationSendAdapter$LocationHolder_ViewBinding(LocationSendAdapter.LocationHolder target,
       View source) {
     this.target = target;

     // findRequiredViewAsType fails if the id is missing from the row layout or the view has
     // another type, so the layout ids and these field types must stay in step.
     target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", LinearLayout.class);
     target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
     target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
     target.selectImg = Utils.findRequiredViewAsType(source, R.id.selectImg, "field 'selectImg'", ImageView.class);
   }

   @Override
   @CallSuper
   public void unbind() {
     LocationSendAdapter.LocationHolder target = this.target;
     if (target == null) throw new IllegalStateException("Bindings already cleared.");
     this.target = null;

     target.nameLayout = null;
     target.nameTxt = null;
     target.descTxt = null;
     target.selectImg = null;
   }
 }
