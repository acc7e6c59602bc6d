/*
 * Binds the VideoClipActivity's videoClipView field to the R.id.videoClipView view through
 * ButterKnife and clears it again on unbind.
 */
package com.evrovan.xiaop_android.media.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.widget.VideoClipView;

public class VideoClipActivity_ViewBinding implements Unbinder {
  private VideoClipActivity target;

  @UiThread
  public VideoClipActivity_ViewBinding(VideoClipActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set
    // when this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoClipActivity_ViewBinding(VideoClipActivity target, View source) {
    this.target = target;

    target.videoClipView = Utils.findRequiredViewAsType(source, R.id.videoClipView, "field 'videoClipView'", VideoClipView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoClipActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoClipView = null;
  }
}
