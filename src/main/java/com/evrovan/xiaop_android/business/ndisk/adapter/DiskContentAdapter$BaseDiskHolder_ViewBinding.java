/*
 * Wires the views of one disk list row into the fields of a BaseDiskHolder and clears them again.
 * The constructor looks up each id in the row view and assigns it to the matching field. unbind
 * nulls the same fields and may run only once per binding: it drops its holder reference first and
 * throws if that reference is already gone.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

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

public class DiskContentAdapter$BaseDiskHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private DiskContentAdapter.BaseDiskHolder target;

  @UiThread
  public DiskContentAdapter$BaseDiskHolder_ViewBinding(DiskContentAdapter.BaseDiskHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks the id or the view
    // has another type, so every id here must exist in each layout this holder is built from.
    target.foldNoteLayout = Utils.findRequiredViewAsType(source, R.id.foldNoteLayout, "field 'foldNoteLayout'", RelativeLayout.class);
    target.foldImg = Utils.findRequiredViewAsType(source, R.id.foldImg, "field 'foldImg'", ImageView.class);
    target.folderTxt = Utils.findRequiredViewAsType(source, R.id.folderTxt, "field 'folderTxt'", TextView.class);
    target.folderNoteTxt = Utils.findRequiredViewAsType(source, R.id.folderNoteTxt, "field 'folderNoteTxt'", TextView.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    // The two divider lines and the mask are kept as plain views, so no type check is made for
    // them.
    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.smallCircleImg = Utils.findRequiredViewAsType(source, R.id.smallCircleImg, "field 'smallCircleImg'", ImageView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", SimpleDraweeView.class);
    target.addManagerImg = Utils.findRequiredViewAsType(source, R.id.addManagerImg, "field 'addManagerImg'", ImageView.class);
    target.videoSignImg = Utils.findRequiredViewAsType(source, R.id.videoSignImg, "field 'videoSignImg'", ImageView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
    target.contentMask = Utils.findRequiredView(source, R.id.contentMask, "field 'contentMask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskContentAdapter.BaseDiskHolder target = this.target;
    // A second call finds the reference already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row views.
    target.foldNoteLayout = null;
    target.foldImg = null;
    target.folderTxt = null;
    target.folderNoteTxt = null;
    target.bodyLayout = null;
    target.topLine = null;
    target.checkBox = null;
    target.smallCircleImg = null;
    target.iconImg = null;
    target.addManagerImg = null;
    target.videoSignImg = null;
    target.nameTxt = null;
    target.timeTxt = null;
    target.bottomLine = null;
    target.contentMask = null;
  }
}
