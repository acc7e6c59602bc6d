/*
 * Looks up the row views of a FileInfoAdapter holder inside its item view and stores them in the
 * holder's package-visible fields, then clears them again in unbind. The constructor must run
 * before the holder reads any view. After unbind the fields are null, so the holder's event
 * handlers, which test checkBox for null, skip that holder.
 */
package com.evrovan.xiaop_android.file.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class FileListAdapter$FileInfoAdapter_ViewBinding implements Unbinder {
  private FileListAdapter.FileInfoAdapter target;

  /**
   * Runs once per holder, from ButterKnife.bind in the holder constructor, so every view field is
   * filled before bindView is first called.
   */
  @UiThread
  public FileListAdapter$FileInfoAdapter_ViewBinding(FileListAdapter.FileInfoAdapter target,
      View source) {
    this.target = target;

    // A required lookup fails at once when an id is missing from the inflated layout, and the
    // quoted field name appears in the error message; topLine and bottomLine are kept as plain
    // View.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.smallCircleImg = Utils.findRequiredViewAsType(source, R.id.smallCircleImg, "field 'smallCircleImg'", ImageView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", SimpleDraweeView.class);
    target.videoSignImg = Utils.findRequiredViewAsType(source, R.id.videoSignImg, "field 'videoSignImg'", ImageView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FileListAdapter.FileInfoAdapter target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.topLine = null;
    target.checkBox = null;
    target.smallCircleImg = null;
    target.iconImg = null;
    target.videoSignImg = null;
    target.nameTxt = null;
    target.timeTxt = null;
    target.bottomLine = null;
  }
}
