/*
 * Looks up each view of a document-file row in the inflated layout by id and stores it, typed,
 * into the DocFileHolder's fields. Later, unbind sets those same fields back to null. The binding
 * keeps the holder as its target until unbind, so unbind can succeed only once.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ChatNormalFileAdapter$DocFileHolder_ViewBinding implements Unbinder {
  private ChatNormalFileAdapter.DocFileHolder target;

  @UiThread
  public ChatNormalFileAdapter$DocFileHolder_ViewBinding(ChatNormalFileAdapter.DocFileHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when no view has this id or the view has a different type. The
    // quoted field name is used in that error message.
    target.fileRootLayout = Utils.findRequiredViewAsType(source, R.id.fileRootLayout, "field 'fileRootLayout'", RelativeLayout.class);
    target.fileImg = Utils.findRequiredViewAsType(source, R.id.fileImg, "field 'fileImg'", SimpleDraweeView.class);
    target.fileNameTxt = Utils.findRequiredViewAsType(source, R.id.fileNameTxt, "field 'fileNameTxt'", TextView.class);
    target.fileSuffixTxt = Utils.findRequiredViewAsType(source, R.id.fileSuffixTxt, "field 'fileSuffixTxt'", TextView.class);
    target.fileSizeTxt = Utils.findRequiredViewAsType(source, R.id.fileSizeTxt, "field 'fileSizeTxt'", TextView.class);
    target.fileSenderTxt = Utils.findRequiredViewAsType(source, R.id.fileSenderTxt, "field 'fileSenderTxt'", TextView.class);
    target.fileTimeTxt = Utils.findRequiredViewAsType(source, R.id.fileTimeTxt, "field 'fileTimeTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target and clearing it before nulling the fields makes any later unbind call
    // reach the exception below.
    ChatNormalFileAdapter.DocFileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileRootLayout = null;
    target.fileImg = null;
    target.fileNameTxt = null;
    target.fileSuffixTxt = null;
    target.fileSizeTxt = null;
    target.fileSenderTxt = null;
    target.fileTimeTxt = null;
  }
}
