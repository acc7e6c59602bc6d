/*
 * Binds VideoClipFragment.videoClipView to the R.id.videoClipView view in the fragment's root view
 * through ButterKnife and clears it on unbind.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.widget.VideoClipView;

public class VideoClipFragment_ViewBinding implements Unbinder {
  private VideoClipFragment target;

  @UiThread
  public VideoClipFragment_ViewBinding(VideoClipFragment target, View source) {
    this.target = target;

    // Throws if that view is missing or is not a VideoClipView.
    target.videoClipView = Utils.findRequiredViewAsType(source, R.id.videoClipView, "field 'videoClipView'", VideoClipView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoClipFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoClipView = null;
  }
}
