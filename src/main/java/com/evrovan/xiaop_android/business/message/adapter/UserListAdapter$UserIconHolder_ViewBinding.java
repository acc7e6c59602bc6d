/*
 * Binds the five grid cells, five icons and five labels of a UserListAdapter.UserIconHolder into
 * three arrays, and clears those arrays on unbind. Each array is built in id order, so index 0
 * holds the views ending in 1 and index 4 those ending in 5. UserListAdapter relies on the same
 * index meaning the same cell in all three arrays. Every view is required, so the row layout must
 * contain all fifteen ids even when only four cells are shown.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class UserListAdapter$UserIconHolder_ViewBinding implements Unbinder {
  private UserListAdapter.UserIconHolder target;

  @UiThread
  public UserListAdapter$UserIconHolder_ViewBinding(UserListAdapter.UserIconHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, while the holder is being built.
    target.gridLayouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.gridLayout1, "field 'gridLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.gridLayout2, "field 'gridLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.gridLayout3, "field 'gridLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.gridLayout4, "field 'gridLayouts'", RelativeLayout.class),
        Utils.findRequiredViewAsType(source, R.id.gridLayout5, "field 'gridLayouts'", RelativeLayout.class));
    target.icons = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icons'", SimpleDraweeView.class),
        Utils.findRequiredViewAsType(source, R.id.icon5, "field 'icons'", SimpleDraweeView.class));
    target.texts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.text1, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text2, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text3, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text4, "field 'texts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.text5, "field 'texts'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListAdapter.UserIconHolder target = this.target;
    // Clearing a binding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the array fields are set to null; the views themselves are not changed.
    target.gridLayouts = null;
    target.icons = null;
    target.texts = null;
  }
}
