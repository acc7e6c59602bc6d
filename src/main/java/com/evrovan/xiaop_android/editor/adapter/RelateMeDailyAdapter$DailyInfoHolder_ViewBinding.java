/*
 * Connects each view field of a RelateMeDailyAdapter.DailyInfoHolder to its view in the inflated
 * row and later releases them. The constructor looks up every id in the source view and assigns
 * the result to the holder. unbind reverses this by nulling the same twelve fields. Each binding
 * object serves one holder and can be unbound once.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class RelateMeDailyAdapter$DailyInfoHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which also marks this binding as cleared.
   */
  private RelateMeDailyAdapter.DailyInfoHolder target;

  @UiThread
  public RelateMeDailyAdapter$DailyInfoHolder_ViewBinding(
      RelateMeDailyAdapter.DailyInfoHolder target, View source) {
    this.target = target;

    // The string names the field in the error message raised when the id is missing from the
    // layout; the AsType variants also fail when the view is not of the given class.
    target.itemLayout = Utils.findRequiredView(source, R.id.itemLayout, "field 'itemLayout'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", ViewGroup.class);
    target.imgVideoLayout = Utils.findRequiredViewAsType(source, R.id.imgVideoLayout, "field 'imgVideoLayout'", RelativeLayout.class);
    target.contentImage = Utils.findRequiredViewAsType(source, R.id.contentImage, "field 'contentImage'", SimpleDraweeView.class);
    target.videoPlayIconImg = Utils.findRequiredViewAsType(source, R.id.videoPlayIconImg, "field 'videoPlayIconImg'", ImageView.class);
    target.imgNumBg = Utils.findRequiredView(source, R.id.imgNumBg, "field 'imgNumBg'");
    target.imgNumTxt = Utils.findRequiredViewAsType(source, R.id.imgNumTxt, "field 'imgNumTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.bottomNameTxt = Utils.findRequiredViewAsType(source, R.id.bottomNameTxt, "field 'bottomNameTxt'", TextView.class);
    target.bottomDescTxt = Utils.findRequiredViewAsType(source, R.id.bottomDescTxt, "field 'bottomDescTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelateMeDailyAdapter.DailyInfoHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the holder keeps no references to
    // views once it is unbound.
    target.itemLayout = null;
    target.checkBox = null;
    target.bodyLayout = null;
    target.imgVideoLayout = null;
    target.contentImage = null;
    target.videoPlayIconImg = null;
    target.imgNumBg = null;
    target.imgNumTxt = null;
    target.titleTxt = null;
    target.descTxt = null;
    target.bottomNameTxt = null;
    target.bottomDescTxt = null;
  }
}
