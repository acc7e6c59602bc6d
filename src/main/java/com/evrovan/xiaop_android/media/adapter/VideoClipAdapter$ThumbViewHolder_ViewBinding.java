/*
 * Binds ThumbViewHolder.thumbImgView to the R.id.thumb view in the item view through ButterKnife
 * and clears the field on unbind.
 */
package com.evrovan.xiaop_android.media.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public final class VideoClipAdapter$ThumbViewHolder_ViewBinding implements Unbinder {
  private VideoClipAdapter.ThumbViewHolder target;

  @UiThread
  public VideoClipAdapter$ThumbViewHolder_ViewBinding(VideoClipAdapter.ThumbViewHolder target,
      View source) {
    this.target = target;

    // Throws if the item layout has no R.id.thumb view or if that view is not an ImageView.
    target.thumbImgView = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumbImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoClipAdapter.ThumbViewHolder target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbImgView = null;
  }
}
