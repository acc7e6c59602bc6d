/*
 * Connects a MediaFileHolder to its row layout. The constructor finds the five grid cells
 * mediaGrid0 to mediaGrid4 in the source view and stores them, in that order, as the holder's
 * mediaGrids array. unbind releases them again.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class ChatImgVideoAdapter$MediaFileHolder_ViewBinding implements Unbinder {
  private ChatImgVideoAdapter.MediaFileHolder target;

  @UiThread
  public ChatImgVideoAdapter$MediaFileHolder_ViewBinding(ChatImgVideoAdapter.MediaFileHolder target,
      View source) {
    this.target = target;

    // The array index follows the id order, so mediaGrids[0] is mediaGrid0. A missing or wrongly
    // typed cell makes the lookup throw instead of leaving a null slot.
    target.mediaGrids = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.mediaGrid0, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid1, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid2, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid3, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid4, "field 'mediaGrids'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatImgVideoAdapter.MediaFileHolder target = this.target;
    // target is cleared below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaGrids = null;
  }
}
