package com.evrovan.xiaop_android.business.search.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.evrovan.xiaop_android.R;

/**
 * ButterKnife binding for SearchResultFragment (the generator's output was missing): finds the bound views and
 * wires the click handlers; unbind() clears them.
 */
public class SearchResultFragment_ViewBinding implements Unbinder {
  private SearchResultFragment target;

  @UiThread
  public SearchResultFragment_ViewBinding(final SearchResultFragment target, View source) {

    this.target = target;

    target.resultList = Utils.findRequiredViewAsType(source, R.id.searchResult, "field 'resultList'", RecyclerView.class);
    target.searchEmptyNote = Utils.findRequiredViewAsType(source, R.id.searchEmptyNote, "field 'searchEmptyNote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultList = null;
    target.searchEmptyNote = null;
  }
}
