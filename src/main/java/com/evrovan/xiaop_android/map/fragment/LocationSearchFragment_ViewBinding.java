/*
 * Fills LocationSearchFragment's resultListView and emptyNoteTxt from views found by id in the
 * given root view, after the parent binding's constructor has run. findRequiredViewAsType throws
 * if a view is missing or has another type. unbind nulls both fields, which the null checks in
 * updateSearchResult rely on, and a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class LocationSearchFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private LocationSearchFragment target;

  @UiThread
  public LocationSearchFragment_ViewBinding(LocationSearchFragment target, View source) {
    super(target, source);
    this.target = target;

    target.resultListView = Utils.findRequiredViewAsType(source, R.id.resultListView, "field 'resultListView'", RecyclerView.class);
    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultListView = null;
    target.emptyNoteTxt = null;

    super.unbind();
  }
}
