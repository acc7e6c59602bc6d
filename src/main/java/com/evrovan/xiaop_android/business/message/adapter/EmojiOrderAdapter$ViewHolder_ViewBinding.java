/*
 * Connects an EmojiOrderAdapter.ViewHolder to the views of one inflated row. The constructor looks
 * up each view by id in the source view and stores it, cast to its expected type, in the matching
 * holder field, and unbind later clears those same fields. The calls must come in that order, and
 * a second unbind throws.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class EmojiOrderAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private EmojiOrderAdapter.ViewHolder target;

  @UiThread
  public EmojiOrderAdapter$ViewHolder_ViewBinding(EmojiOrderAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from source or the
    // view has another type, so the row layout must contain all nine ids.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.headLayout, "field 'headLayout'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.headGifIcon = Utils.findRequiredViewAsType(source, R.id.headGifIcon, "field 'headGifIcon'", ImageView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
    target.loadProgressBar = Utils.findRequiredViewAsType(source, R.id.loadProgressBar, "field 'loadProgressBar'", ProgressBar.class);
    target.operateBtn = Utils.findRequiredViewAsType(source, R.id.operateBtn, "field 'operateBtn'", TextView.class);
    target.orderImg = Utils.findRequiredViewAsType(source, R.id.orderImg, "field 'orderImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiOrderAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call fails the check above.
    this.target = null;

    // Dropping each view reference means the holder no longer keeps the row's views reachable
    // through these fields.
    target.bodyLayout = null;
    target.headLayout = null;
    target.headIcon = null;
    target.headGifIcon = null;
    target.titleTxt = null;
    target.descTxt = null;
    target.loadProgressBar = null;
    target.operateBtn = null;
    target.orderImg = null;
  }
}
