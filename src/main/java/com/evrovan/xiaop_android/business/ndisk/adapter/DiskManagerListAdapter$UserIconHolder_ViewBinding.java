/*
 * Binds the three parallel five-slot view arrays of a DiskManagerListAdapter.UserIconHolder: the
 * grid cells, their avatar icons and their labels. Index i in each array belongs to the same slot,
 * and the holder's binding loop relies on that. The id order must therefore match across the three
 * lookups. unbind clears the arrays and may run only once, since the target is nulled on the first
 * call.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class DiskManagerListAdapter$UserIconHolder_ViewBinding implements Unbinder {
  private DiskManagerListAdapter.UserIconHolder target;

  @UiThread
  public DiskManagerListAdapter$UserIconHolder_ViewBinding(DiskManagerListAdapter.UserIconHolder target,
      View source) {
    this.target = target;

    // Utils.arrayOf builds the array in argument order, so gridLayout1 lands at index 0 and
    // gridLayout5 at index 4; all five views must exist in the layout even when only four slots
    // are shown.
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
    DiskManagerListAdapter.UserIconHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at once instead of clearing fields a
    // second time.
    this.target = null;

    target.gridLayouts = null;
    target.icons = null;
    target.texts = null;
  }
}
