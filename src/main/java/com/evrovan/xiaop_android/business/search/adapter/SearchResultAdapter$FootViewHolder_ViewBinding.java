/*
 * Binds the footer holder's three loading views from the item view when constructed, and clears
 * them on unbind. Unbind drops the target reference first, so it works once and a second call
 * throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class SearchResultAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.FootViewHolder target;

  @UiThread
  public SearchResultAdapter$FootViewHolder_ViewBinding(SearchResultAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks that id or the view there has a
    // different type.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
    target.loadingIcon = Utils.findRequiredViewAsType(source, R.id.loadingIcon, "field 'loadingIcon'", ImageView.class);
    target.loadingTxt = Utils.findRequiredViewAsType(source, R.id.loadingTxt, "field 'loadingTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.loadingIcon = null;
    target.loadingTxt = null;
  }
}
