/*
 * Collects the four grid cells of a detail-page image row into the ItemViewHolder's mediaGrids
 * array, and clears the array on unbind, which may run only once.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class EmojiDetaiAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private EmojiDetaiAdapter.ItemViewHolder target;

  @UiThread
  public EmojiDetaiAdapter$ItemViewHolder_ViewBinding(EmojiDetaiAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Array order follows the ids mediaGrid0 to mediaGrid3, so index i is column i in
    // ItemViewHolder.bindView. All four cells must exist in the layout, or binding fails.
    target.mediaGrids = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.mediaGrid0, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid1, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid2, "field 'mediaGrids'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.mediaGrid3, "field 'mediaGrids'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiDetaiAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaGrids = null;
  }
}
