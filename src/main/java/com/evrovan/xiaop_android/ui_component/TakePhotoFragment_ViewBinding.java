/*
 * Binds views from a source view into fields of a TakePhotoFragment and clears them again on
 * unbind. The constructor fills each field by resource id. unbind nulls the same fields and drops
 * the target, so the fragment keeps no view references afterwards. Each instance can be unbound
 * only once.
 */
package com.evrovan.xiaop_android.ui_component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class TakePhotoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null afterwards marks the bindings as cleared.
   */
  private TakePhotoFragment target;

  @UiThread
  public TakePhotoFragment_ViewBinding(TakePhotoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.emotionShowLayout = Utils.findRequiredViewAsType(source, R.id.emotionShowLayout, "field 'emotionShowLayout'", LinearLayout.class);
    target.emotionShowImg = Utils.findRequiredViewAsType(source, R.id.emotionShowImg, "field 'emotionShowImg'", SimpleDraweeView.class);
    target.emotionShowTxt = Utils.findRequiredViewAsType(source, R.id.emotionShowTxt, "field 'emotionShowTxt'", TextView.class);
    target.jCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'jCameraView'", JCameraView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    // topView is bound as a plain View, so no type check applies.
    target.topView = Utils.findRequiredView(source, R.id.topView, "field 'topView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emotionShowLayout = null;
    target.emotionShowImg = null;
    target.emotionShowTxt = null;
    target.jCameraView = null;
    target.loading = null;
    target.topView = null;
  }
}
