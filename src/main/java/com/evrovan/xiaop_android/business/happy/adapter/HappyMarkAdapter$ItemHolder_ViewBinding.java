/*
 * Finds the mark_name, mark_tag and mark_icon views in a mark item view by id and type, assigns
 * them to the ItemHolder fields, and on unbind drops those references.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class HappyMarkAdapter$ItemHolder_ViewBinding implements Unbinder {
  private HappyMarkAdapter.ItemHolder target;

  @UiThread
  public HappyMarkAdapter$ItemHolder_ViewBinding(HappyMarkAdapter.ItemHolder target, View source) {
    // Each lookup throws, naming the field, when a view is missing or of the wrong type.
    this.target = target;

    target.mark_name = Utils.findRequiredViewAsType(source, R.id.mark_name, "field 'mark_name'", TextView.class);
    target.mark_tag = Utils.findRequiredViewAsType(source, R.id.mark_tag, "field 'mark_tag'", TextView.class);
    target.mark_icon = Utils.findRequiredViewAsType(source, R.id.mark_icon, "field 'mark_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyMarkAdapter.ItemHolder target = this.target;
    // Only the first unbind clears the fields; a later call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mark_name = null;
    target.mark_tag = null;
    target.mark_icon = null;
  }
}
