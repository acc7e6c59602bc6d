/*
 * Wires the views of one upload-list row into the holder's fields and releases them again. The
 * constructor looks up each view in the inflated row by its id and assigns it straight into the
 * holder's package-visible fields, and unbind later sets the same fields back to null. The binder
 * keeps its own reference to the holder and clears it first in unbind, so each call must run once
 * and in that order.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.ui_component.BGAProgressBar;

public class DiskUploadListAdapter$UploadFileAdapter_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binder fills; null once unbind has run, which is how a second unbind
   * is detected.
   */
  private DiskUploadListAdapter.UploadFileAdapter target;

  @UiThread
  public DiskUploadListAdapter$UploadFileAdapter_ViewBinding(DiskUploadListAdapter.UploadFileAdapter target,
      View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name if the row layout lacks that id or
    // the view has another type, so the layout and the holder fields must change together.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", SimpleDraweeView.class);
    target.videoSignImg = Utils.findRequiredViewAsType(source, R.id.videoSignImg, "field 'videoSignImg'", ImageView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
    target.uploadStateLayout = Utils.findRequiredViewAsType(source, R.id.uploadStateLayout, "field 'uploadStateLayout'", RelativeLayout.class);
    target.uploadProgressBar = Utils.findRequiredViewAsType(source, R.id.uploadProgressBar, "field 'uploadProgressBar'", BGAProgressBar.class);
    target.uploadFailImg = Utils.findRequiredViewAsType(source, R.id.uploadFailImg, "field 'uploadFailImg'", ImageView.class);
    target.uploadStateTxt = Utils.findRequiredViewAsType(source, R.id.uploadStateTxt, "field 'uploadStateTxt'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskUploadListAdapter.UploadFileAdapter target = this.target;
    // A second call finds null here and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.topLine = null;
    target.iconImg = null;
    target.videoSignImg = null;
    target.nameTxt = null;
    target.timeTxt = null;
    target.uploadStateLayout = null;
    target.uploadProgressBar = null;
    target.uploadFailImg = null;
    target.uploadStateTxt = null;
    target.bottomLine = null;
  }
}
