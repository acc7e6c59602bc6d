/*
 * Connects the publish grid holder's three view fields to their views by id, and disconnects them
 * again. The constructor does the lookup and unbind clears the fields.
 */
package com.evrovan.xiaop_android.business.interest.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ImagePublishAdapter$ImageHolder_ViewBinding implements Unbinder {
  private ImagePublishAdapter.ImageHolder target;

  @UiThread
  public ImagePublishAdapter$ImageHolder_ViewBinding(ImagePublishAdapter.ImageHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view is not of the named type.
    target.draweeView = Utils.findRequiredViewAsType(source, R.id.simple_drawee, "field 'draweeView'", SimpleDraweeView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'deleteView'", ImageView.class);
    target.playVideo = Utils.findRequiredViewAsType(source, R.id.playVideo, "field 'playVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePublishAdapter.ImageHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draweeView = null;
    target.deleteView = null;
    target.playVideo = null;
  }
}
