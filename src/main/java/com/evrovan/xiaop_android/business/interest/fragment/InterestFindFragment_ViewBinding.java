/*
 * Butter Knife view binding for the hot-and-search page. It implements Unbinder directly rather
 * than extending a base binding. The constructor looks up six typed views by id: the search input,
 * the swipe-refresh layout, the list layout, the empty text and both list views. unbind clears the
 * target and nulls those same fields. The grid is not bound here because the fragment takes it
 * from an inflated header.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class InterestFindFragment_ViewBinding implements Unbinder {
  private InterestFindFragment target;

  @UiThread
  public InterestFindFragment_ViewBinding(InterestFindFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or holds a different view type, so layout changes
    // surface at bind time.
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edittext_search, "field 'mEditSearch'", EditText.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'mListLayout'", LinearLayout.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'mEmptyText'", TextView.class);
    target.mSearchListView = Utils.findRequiredViewAsType(source, R.id.listViewSearch, "field 'mSearchListView'", ListView.class);
    target.mFindListView = Utils.findRequiredViewAsType(source, R.id.listViewFind, "field 'mFindListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterestFindFragment target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these six fields are reset; the fragment's own lists and adapters keep their
    // references.
    target.mEditSearch = null;
    target.mSwipeRefreshLayout = null;
    target.mListLayout = null;
    target.mEmptyText = null;
    target.mSearchListView = null;
    target.mFindListView = null;
  }
}
