/*
 * Connects LocationInfoFragment's views and click handlers to its layout. Seven views are looked
 * up by id into the fragment's fields. The locate-me and navigation views get debounced click
 * listeners that call the fragment's handlers. The toolbar binding's constructor runs first.
 * unbind nulls the fields, detaches both listeners and then calls the parent unbind; calling it
 * twice throws.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.eid.ui.widget.CompassView;
import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

 public class LocationInfoFragment_ViewBinding extends ToolbarFragment_ViewBinding {
   private LocationInfoFragment target;

   /**
    * Views kept only so unbind can remove their click listeners.
    */
   private View locateMeBtnView;

   /**
    * The navigation image has no field in the fragment, so this is its only reference.
    */
   private View locationNavigationImgView;

   @UiThread
   public LocationInfoFragment_ViewBinding(final LocationInfoFragment target, View source) {
     super(target, source);
     this.target = target;

     target.mapLayout = Utils.findRequiredViewAsType(source, R.id.mapLayout, "field 'mapLayout'", RelativeLayout.class);
     target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", SGMapView.class);
     target.compassView = Utils.findRequiredViewAsType(source, R.id.compassView, "field 'compassView'", CompassView.class);
     View view;
     // One lookup serves both the field and the click binding. castView checks the type, and the
     // message names both uses so a missing id reports them.
     view = Utils.findRequiredView(source, R.id.locateMeBtn, "field 'locateMeBtn' and method 'onLocateMeBtnClick'");
     target.locateMeBtn = Utils.castView(view, R.id.locateMeBtn, "field 'locateMeBtn'", ImageView.class);
     locateMeBtnView = view;
     // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap calls the
     // handler once.
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override
       public void doClick(View p0) {
         target.onLocateMeBtnClick();
       }
     });
     target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", RelativeLayout.class);
     target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
     target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
     view = Utils.findRequiredView(source, R.id.locationNavigationImg, "method 'onLocationNavigationImgClick'");
     locationNavigationImgView = view;
     view.setOnClickListener(new DebouncingOnClickListener() {
       @Override
       public void doClick(View p0) {
         target.onLocationNavigationImgClick();
       }
     });
   }

   @Override
   public void unbind() {
     LocationInfoFragment target = this.target;
     if (target == null) throw new IllegalStateException("Bindings already cleared.");
     // Clearing target first makes a second unbind throw instead of running twice.
     this.target = null;

     target.mapLayout = null;
     target.mapView = null;
     target.compassView = null;
     target.locateMeBtn = null;
     target.bottomLayout = null;
     target.nameTxt = null;
     target.descTxt = null;

     locateMeBtnView.setOnClickListener(null);
     locateMeBtnView = null;
     locationNavigationImgView.setOnClickListener(null);
     locationNavigationImgView = null;

     super.unbind();
   }
 }
