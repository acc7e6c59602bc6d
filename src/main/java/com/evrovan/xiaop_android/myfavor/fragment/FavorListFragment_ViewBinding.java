/*
 * Looks up the fragment's list and empty-note views in the inflated layout, after the superclass
 * binds the toolbar views, and sets both fields to null on unbind.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class FavorListFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private FavorListFragment target;

  @UiThread
  public FavorListFragment_ViewBinding(FavorListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.favorList = Utils.findRequiredViewAsType(source, R.id.list, "field 'favorList'", RecyclerView.class);
    target.emptyNote = Utils.findRequiredViewAsType(source, R.id.empty_note, "field 'emptyNote'", TextView.class);
  }

  @Override
  public void unbind() {
    FavorListFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favorList = null;
    target.emptyNote = null;

    super.unbind();
  }
}
