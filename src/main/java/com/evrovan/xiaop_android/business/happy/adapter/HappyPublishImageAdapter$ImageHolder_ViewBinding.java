/*
 * Connects an ImageHolder to the views of its inflated item layout. The constructor looks up five
 * child views by id and assigns them to the holder's fields. unbind() then sets those fields back
 * to null, so the holder no longer refers to the views.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class HappyPublishImageAdapter$ImageHolder_ViewBinding implements Unbinder {
  private HappyPublishImageAdapter.ImageHolder target;

  @UiThread
  public HappyPublishImageAdapter$ImageHolder_ViewBinding(HappyPublishImageAdapter.ImageHolder target,
      View source) {
    // The target is kept so that unbind() can clear the same holder later; a null target means the
    // bindings are already cleared.
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent from the layout or the view is
    // not the requested type, so the layout must contain all five ids.
    target.dataImgView = Utils.findRequiredViewAsType(source, R.id.dataImgView, "field 'dataImgView'", SimpleDraweeView.class);
    target.voiceImgView = Utils.findRequiredViewAsType(source, R.id.voiceImgView, "field 'voiceImgView'", SimpleDraweeView.class);
    target.soundTimeTxt = Utils.findRequiredViewAsType(source, R.id.soundTimeTxt, "field 'soundTimeTxt'", TextView.class);
    target.newFlagImg = Utils.findRequiredViewAsType(source, R.id.newFlagImg, "field 'newFlagImg'", ImageView.class);
    target.playVideo = Utils.findRequiredViewAsType(source, R.id.playVideo, "field 'playVideo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyPublishImageAdapter.ImageHolder target = this.target;
    // A second unbind() call throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataImgView = null;
    target.voiceImgView = null;
    target.soundTimeTxt = null;
    target.newFlagImg = null;
    target.playVideo = null;
  }
}
