/*
 * ButterKnife binding for ViewMediaFragment: the constructor finds mediaRoot and mediaLayout in
 * the source view and stores them on the fragment, and unbind nulls both fields.
 */
package com.evrovan.xiaop_android.media.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.widget.MediaViewerLayout;

public class ViewMediaFragment_ViewBinding implements Unbinder {
  private ViewMediaFragment target;

  @UiThread
  public ViewMediaFragment_ViewBinding(ViewMediaFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, so both fields are non-null after construction.
    target.mediaRoot = Utils.findRequiredView(source, R.id.mediaRoot, "field 'mediaRoot'");
    target.mediaLayout = Utils.findRequiredViewAsType(source, R.id.mediaLayout, "field 'mediaLayout'", MediaViewerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewMediaFragment target = this.target;
    // Clearing target makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaRoot = null;
    target.mediaLayout = null;
  }
}
