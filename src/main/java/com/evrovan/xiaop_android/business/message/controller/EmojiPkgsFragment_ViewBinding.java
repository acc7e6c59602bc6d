package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

/**
 * Binds the sticker store's list. unbind nulls it, and a second unbind throws.
 */
public class EmojiPkgsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private EmojiPkgsFragment target;

  @UiThread
  public EmojiPkgsFragment_ViewBinding(EmojiPkgsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.emojipkgslv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EmojiPkgsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
