/*
 * Looks up the section holder's title text view when constructed and nulls it on unbind. Because
 * the target is cleared first, a repeated unbind throws IllegalStateException and does not touch
 * the holder again.
 */
package com.evrovan.xiaop_android.business.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class SearchResultAdapter$SectionHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.SectionHolder target;

  @UiThread
  public SearchResultAdapter$SectionHolder_ViewBinding(SearchResultAdapter.SectionHolder target,
      View source) {
    this.target = target;

    // Throws if the section layout has no TextView under this id.
    target.sectionText = Utils.findRequiredViewAsType(source, R.id.sectionText, "field 'sectionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.SectionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionText = null;
  }
}
